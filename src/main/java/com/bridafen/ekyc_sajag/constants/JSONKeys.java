/*
 * Collects the string keys used to read and write fields of JSON objects, grouped by form section:
 * login parameters, personal, address, trading, bank, brokerage, payment, nominee, identity
 * verification, standard questions and e-sign fields. The class holds only static String fields,
 * with no methods and no other state. Some fields are final and some are not. Non-final ones can
 * be reassigned at run time and are read through the field, while final ones with literal values
 * are compile-time constants copied into the code that uses them. Several differently named fields
 * carry the same key string, so they address the same JSON entry.
 */
package com.bridafen.ekyc_sajag.constants;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but nothing here needs an
 * instance: every member is static and is read through the class name.
 */
public class JSONKeys {

    /**
     * This field and the next are not final, so any code can reassign them, and readers see the
     * current value because a non-final field is never inlined as a compile-time constant.
     */
    public static String IS_DOWNLOAD = "isdownload";
    public static String PDF_URL = "pdfurl";


    /**
     * These are not final either, so they cannot label a case in a switch over strings, which
     * requires constant expressions.
     */
    public static String FORMCOMPLETE = "formcomplete";
    public static String NEXT_FORM = "nextform";

    /**
     * From here through FORM_NO the fields are final with literal values, so each is a constant
     * expression that the compiler copies into any class using it; changing one means recompiling
     * those users.
     */
    public static final String APPROVSTATUS = "approvstatus";
    public static final String HEIGHT = "height";

    public static final String WIDTH = "width";
    public static final String CHANGE = "change";
    public static final String MANDATORY = "mandatory";

    public static final String IMAGE = "image";
    public static final String CROP = "crop";
    public static final String CAT_NAME = "catname";

    public static final String  DC = "dc";
    public static final String  CAT_ID = "catid";

    public static final String  PROOF_ID = "proofid";
    /**
     * IMG_COUNT and IMG_COUNT_UD further down are separate keys, imgcount and imgcountud, so
     * reading one never yields the other's value.
     */
    public static final String   IMG_COUNT = "imgcount";

    public static final String   PROOF_NAME = "proofname";
    public static final String   PROOF_COUNT = "proofcount";

    public static final String   TAG = "tag";


    /**
     * The nm_ prefix makes this key distinct from CORRADDR below, and nm_permaddr distinct from
     * PERM_ADDR, so each pair names two separate JSON entries.
     */
    public static final String   CORR_ADDR_NM = "nm_corraddr";

    public static final String   PERM_ADDR_NM = "nm_permaddr";


    public static final String   CAT_COUNT = "catcount";
    public static final String   FORM_NO = "formno";


    /**
     * FORM_LABEL and FORM_SEQ break the final run above. FORM_SEQ's key is the plain word
     * sequence, so search by that string when tracing it.
     */
    public static String   FORM_LABEL = "formlabel";
    public static String   FORM_SEQ = "sequence";

    public static final String  IMG_COUNT_UD = "imgcountud";

    /**
     * The key text here and for DOC_NAME (imagename) does not repeat the field name, so a search
     * for the JSON key must use the string, not the constant name.
     */
    public static final String DOC_JSON_STRING = "jsonstring";
    public static final String DOC_NAME = "imagename";
    public static final String OTHER_ADDR = "otheraddr";
    public static final String TYPETAG = "typetag";

    /**
     * HOLDER sits among final keys but is not final itself, so it is the only one from
     * IMG_COUNT_UD to SHARE_PER that code can reassign.
     */
    public static String HOLDER = "holder";

    public static final String SINGLE_IMAGE = "singleimage";

    public static final String RESIDUAL_SEC = "ressec";

    public static final String SHARE_PER = "shareper";
    /**
     * From RESULT onward every field in the class is non-final, so none of them can serve as a
     * switch case label, and each is read through the field at run time.
     */
    public static String RESULT = "result";
    public static String PDF_STRING = "pdfString";


    public static String DATA = "data";
    //    Parametes
    public static String FORMID = "id";


    public static String FORM_NAME = "formname";
    public static String COMPANY_NAME = "companyname";
    public static String APP_VERSION = "appversion";
    public static String VERIF_OF = "verifof";
    public static String IMEI = "imei";
    public static String USERNAME = "username";
    public static String ROID = "roid";
    /**
     * PASSWORD and PWD (pwd, further down) are separate keys, as are USERNAME and LOGINID; a value
     * written under one is not found under the other.
     */
    public static String PASSWORD = "password";
    /**
     * STATUS is the key status, while STATUS_PERCENT below maps to formstatus and VERI_STATUS to
     * veristatus, so the three never collide.
     */
    public static String STATUS = "status";
    /**
     * MESSAGE (message) and MESSAGES (messages) in the response group differ by one letter and
     * name different entries.
     */
    public static String MESSAGE = "message";
    public static String BRANCHESLIST = "branchlist";
    public static String BRANCH = "branch";
    public static String LEAD = "leadNo";
    public static String CURRENTPASSWORD = "currentpass";
    public static String NEWPASSWORD = "newpass";
    public static String CONFIRMPASSWORD = "confirmpass";
    public static String MOBILE = "mobile";
    public static String RELATION = "relation";
    public static String RELATION_OTHER = "relationother";
    public static String MOB_RELATION = "mobrelation";
    public static String EMAIL = "email";
    /**
     * The string name is also the value of PDF_NAME near the end, and through NAME_P of the
     * personal-details key, so all three address one entry.
     */
    public static String NAME = "name";
    public static String CITY = "city";
    public static String DISTRICT = "dist";
    public static String OTP = "otp";
    public static String DOB = "dob";
    public static String AADHAR = "aadhar";
    public static String AADHAR_DATA = "aadhardata";
    public static String AADHAR_DATA_2 = "aadhardata_2";
    public static String IS_BIOMETRIC = "isbiometric";
    public static String NAME_ON_PAN = "nameonpan";
    public static String PAN_IN_BD = "paninbd";
    public static String PKGNAME = "pkg";
    public static String KYCMODE = "kycmode";

    //    Personal details
    public static String NAME_P = NAME;
    /**
     * EMAIL_P repeats EMAIL's key and MOBILE_P repeats MOBILE's, so either constant of a pair
     * reads the same entry. NAME_P above copies NAME's value once when the class initialises and
     * keeps it even if NAME is later reassigned.
     */
    public static String EMAIL_P = "email";
    /**
     * EMAIL_HOLDER and MOBILE_HOLDER are keys of their own, separate from email and mobile, so a
     * lookup of the base key does not return them.
     */
    public static String EMAIL_HOLDER = "emailholder";
    public static String MOBILE_P = "mobile";
    public static String MOBILE_HOLDER = "mobileholder";
    public static String FATHER = "father";
    public static String GENDER = "gender";
    public static String MARITALSTATUS = "maritalstatus";
    public static String RESIDENTIALSTATUS = "residentialstatus";
    public static String MOTHERNAME = "mothername";
    public static String MOTHER_MAIDEN_NAME = "mothermaidenname";
    public static String NATIONALITY = "nationality";
    public static String COUNTRY = "country";
    public static String ISMANUAL = "ismanual";

    public static String DEFRES_STATUS = "defresstatus";

    //    Addresses details
    public static String ADDRTYPE = "addrtype";
    public static String CORRADDR = "corraddr";
    public static String NOMINEE_ID = "nomineeid";
    public static String NOMINEE_PAN = "nompan";

    public static String PHONE_RES = "phoneres";
    public static String PHONE_OFF = "phoneoff";

    public static String PERM_ADDR = "permaddr";
    public static String COMM_ADDR = "commaddr";
    public static String RES_OWNERSHIP_TYPE = "resownershiptype";

    /**
     * JSON key lookups compare strings exactly, so this key must be kept character for character
     * as written, even where it does not follow the field name.
     */
    public static String ISPERMADDR_CORRADDR = "ispermaddrcorradrr";

    public static String PINCODE = "pincode";
    public static String STATE = "state";
    /**
     * This key spells out fatcayesno, while FATCA_DET and FATCA_TNC use an underscore. The three
     * share no single naming rule, so each must be copied exactly.
     */
    public static String FATCA_YN = "fatcayesno";
    public static String FATCA_DET = "fatca_det";
    public static String FATCA_TNC = "fatca_tnc";
    public static String BIRTH_PLACE = "birthplace";
    public static String BIRTH_COUNTRY = "birthcountry";
    public static String UIDAI_ADDR_TYPE = "uidaiaddrtype";
    public static String SEGMENT_NAMES = "segmentnames";
    public static String EXCHNAMES = "exch";
    /**
     * SELECTIONS maps to exchselections and DEFEXCHSELECTIONS to defexchselections; SELECTION_TAGS
     * below maps to segmenttags, not selectiontags.
     */
    public static String SELECTIONS = "exchselections";
    public static String DEFEXCHSELECTIONS = "defexchselections";


    public static String KYC_COPY_TYPE = "kyccopytype";
    public static String INTERNET_MODE = "internetmode";
    public static String SELECTION_TAGS = "segmenttags";

    public static String CONTRACTNOTESMEDIUM = "contractnotesmedium";
    public static String PHYSICAL_CONT_NOTE_TXT = "physicalcontnotetext";
    public static String DEMAT_OPTIONS = "dematoptions";
    public static String DEMAT_OPTIONS_ID = "dematoptionsid";
    public static String SELECTED_DEMAT = "selecteddemat";
    public static String SHOW_TRADE_PREF_CONT_NOTE = "showtradeprefcontnote";
    public static String SHOW_DEMAT_SELECT_SCH = "showdematselectsch";
    public static String OPEN_DEMAT = "opendemat";
    public static String MANDATORY_EXCHS = "mandatoryexchs";
    public static String MANDATORY_EXCHS_SELECTED = "mandatoryexchsselected";


    //    Tarding details tags
    public static String DPID = "dpid";
    /**
     * DPACTYPE holds acctype, the same string as BANKACTYPE in the bank group, so the two
     * constants read and write one key.
     */
    public static String DPACTYPE = "acctype";
    public static String DPTYPE = "dptype";
    public static String DPNAME = "dpname";
    /**
     * DPBENIF maps to dpbenid and DPACC_EXISTS to dpexists, so these keys cannot be rebuilt from
     * the field names.
     */
    public static String DPBENIF = "dpbenid";
    public static String DPACC_EXISTS = "dpexists";
    public static String DP_OPEN_ACC_WITH = "openaccwith";
    public static String DP_SCHEMES = "dpschemes";
    public static String DP_SCHEMES_PDF = "dpschemespdf";
    public static String DP_SCHEME_SELECTED = "dpschemeselected";
    public static String DP_DIS = "dpdis";
    public static String DP_OPEN_ACC_WITH_TXT = "openaccwithtxt";

    public static String NSDL_DP_ID = "nsdldpid";
    public static String CDSL_DP_ID = "cdsldpid";
    public static String NSDL_DP_NAME = "nsdldpname";
    public static String CDSL_DP_NAME = "cdsldpname";

    public static String IFSC = "ifsc";
    public static String MICR = "micr";
    public static String MICR_SPINNER = "micrspinner";

    //    Bank details
    public static String BANKNAME = "bankname";
    public static String BANKBRANCH = "bankbranch";
    public static String BANKBRANCHADDR = "bankbranchaddr";
    public static String BANKACCNO = "accnumber";
    /**
     * Same acctype key as DPACTYPE in the trading group.
     */
    public static String BANKACTYPE = "acctype";
    public static String DEFACT = "defact";
    public static String ADDBANKYN = "addbankyn";
    public static String BANKTYPE = "banktype";
    public static String OCCUPATIONINT = "occupation";
    public static String OCCUPATIONStR = "occupationstr";
    public static String INCOMEINT = "income";
    public static String OCDETAILS = "ocdetails";

    /**
     * TRADINGEx maps to trdexp. The mixed-case field name has no bearing on the key, which is all
     * lowercase.
     */
    public static String TRADINGEx = "trdexp";
    public static String PEPSTATUS = "pepstatus";
    public static String EDUSTATUS = "edustatus";
    public static String ACTION = "action";
    public static String ACTIONDET = "actiondet";
    public static String PEPSTR = "pepstr";
    public static String TAC = "tac";
    public static String TACURL = "tacurl";

    public static String OCC_LIST = "occlist";
    public static String INCOME_LIST = "incomelist";
    public static String PEP_LIST = "peplist";
    public static String EDU_LIST = "edulist";
    public static String INTRO_LIST = "introlist";
    public static String OCC_DESC = "occdesc";

    public static String INTRODUCER = "introducer";
    public static String INTRO_NAME = "introname";
    public static String INTRO_CODE = "introcode";
    public static String INTRO_DESIGNATION = "introdesig";

    public static String NETWORTH = "networth";
    public static String NETWORTH_DATE = "networthdate";

    public static String SUB_BROKER_NAME = "subbrokername";
    public static String SUB_BROKER_CODE = "subbrokercode";
    public static String SUB_BROKER_DESIGNATION = "subbrokerdesignation";

    //    Brokerage Details
    public static String SEGMENT = "segment";
    public static String TRANSID = "transid";
    public static String SUBSEGMENT = "subsegment";
    public static String VALUE_TITLE = "valuetitle";
    public static String VALUE = "value";
    public static String BROK_TYPE = "broktypes";
    /**
     * Every field from E_INTRA_PERC1 to MO_PERLOT has its own name in lowercase as its key; for
     * example, DF_INTRA_MIN1 gives df_intra_min1.
     */
    public static String E_INTRA_PERC1 = "e_intra_perc1";
    public static String E_INTRA_MIN1 = "e_intra_min1";
    public static String E_DELIVERY_PERC1 = "e_delivery_perc1";
    public static String E_DELIVERY_MIN1 = "e_delivery_min1";
    public static String DF_INTRA_PERC1 = "df_intra_perc1";
    public static String DF_INTRA_MIN1 = "df_intra_min1";
    public static String DF_PERLOT = "df_perlot";
    public static String DO_PERLOT = "do_perlot";
    public static String CF_INTRA_PERC1 = "cf_intra_perc1";
    public static String CF_INTRA_MIN1 = "cf_intra_min1";
    public static String CF_PERLOT = "cf_perlot";
    public static String CO_PERLOT = "co_perlot";
    public static String MF_INTRA_PERC1 = "mf_intra_perc1";
    public static String MF_INTRA_MIN1 = "mf_intra_min1";
    public static String MF_PERLOT = "mf_perlot";
    public static String MO_PERLOT = "mo_perlot";

    public static String M_PERC = "m_perc";
    public static String N_PERC = "n_perc";
    public static String MARGIN = "margin";
    public static String ADD_AMT = "addamt";
    public static String ACC_OPEN_CHARGES = "accopencharges";
    public static String DP_CHARGES = "dpcharges";
    /**
     * POA_CHARGES maps only to poa, dropping the charges part that ACC_OPEN_CHARGES and DP_CHARGES
     * keep in their keys.
     */
    public static String POA_CHARGES = "poa";
    //  Payments
    public static String SCHEME_LIST = "schemelist";
    public static String SCHEME_LIST_1 = "schemelist1";
    public static String SCHEME = "scheme";
    public static String SCHEME_DESCRP = "schemedescrp";
    public static String SELECTED_SCHEME = "selectedscheme";
    /**
     * PAYMENT_MODE keeps an underscore in payment_mode, while ALLOWED_PAYMENT_MODE maps to
     * allowedpaymentmode without one, so the two keys are not built the same way.
     */
    public static String PAYMENT_MODE = "payment_mode";
    public static String ALLOWED_PAYMENT_MODE = "allowedpaymentmode";
    public static String PAYMENT_STATUS = "paymentstatus";
    public static String BANK_DET = "bank_det";
    public static String CHEQUE_IMG = "chq_img";
    public static String IMG_ID = "img_id";
    public static String IMG_NAME = "img_name";
    //    Reviews
    public static String TRADE_PREF = "tradepref";
    public static String BROK_SCHEMES = "schemes";
    public static String BROK_SCHEME_SELECTED = "brokschemeselected";
    /**
     * E_INTRA_BROKTYPE maps to e_broktype, not e_intra_broktype, while the others in this run keep
     * their lowercase names, such as DF_BROKTYPE to df_broktype.
     */
    public static String E_INTRA_BROKTYPE = "e_broktype";
    public static String DF_BROKTYPE = "df_broktype";
    public static String DO_BROKTYPE = "do_broktype";
    public static String CF_BROKTYPE = "cf_broktype";
    public static String CO_BROKTYPE = "co_broktype";
    public static String MF_BROKTYPE = "mf_broktype";
    public static String MO_BROKTYPE = "mo_broktype";
    public static String NF_BROKTYPE = "nf_broktype";
    public static String CODE = "code";
    public static String AUTOSQUAREOFF_YN = "autosquareoff";
    public static String ALERT_MODE = "alertmode";
    public static String INTRODUCER_LIST = "introducerlist";
    /**
     * INTRODUCER_SELECTED holds introducer, the same key as INTRODUCER above, so both constants
     * read and write one entry.
     */
    public static String INTRODUCER_SELECTED = "introducer";

    public static String FUND_SETTLEMENT_PERIOD_LIST = "fsperiodlist";
    /**
     * The list and the selected period use fsperiodlist and fsperiod, so the selection key is the
     * list key without its list suffix.
     */
    public static String FUND_SETTLEMENT_PERIOD_SELECTED = "fsperiod";


    public static String TERMS_N_CONDITIONS = "tnc";
    public static String PAN = "pan";

    //    Nominees
    public static String ADD_NOMINEE_YN = "addnominee";
    /**
     * GAURDIAN_REQUIRED maps to guardian_req, and MAX_NOMINEE_COUNT below maps to the bare
     * maxcount; neither key repeats the field name.
     */
    public static String GAURDIAN_REQUIRED = "guardian_req";
    public static String NOTE = "note";
    public static String NOMINEE_IDS = "nomineeids";
    public static String DAJINGTYPE = "dajingtype";
    public static String MAX_NOMINEE_COUNT = "maxcount";
    public static String CONSENT = "consent";
    public static String CONSENTYN = "consentyn";
    public static String AUA_SUBAUA = "auasubaua";
    public static String URL = "url";
    public static String ESIGN_URL = "esignurl";
    public static String ESIGN_REQ_URL = "esignrequrl";
    public static String ESIGN_VENDOR = "esignvendor";
    public static String USE_WEB_API = "usewebapi";
    public static String VERI_STATUS = "veristatus";

    //    Aadhar verification tags
    public static String SA_CODE = "sacode";
    public static String TIMESTAMP = "timestamp";
    public static String CERT_ID = "certid";
    public static String CLIENT_NAME = "clientname";
    public static String CLIENT_LOGO = "clientlogo";
    public static String ENV = "env";
    public static String SALT = "salt";
    /**
     * AADHAR_MODE maps to the bare key mode and REQ_ID to reqid; no key in this group carries an
     * aadhar prefix.
     */
    public static String AADHAR_MODE = "mode";
    public static String REQ_ID = "reqid";
    public static String ERR_CODE = "errorcode";
    public static String REQ_HASH = "reqhash";
    public static String RESP_HASH = "resphash";
    public static String UUID = "uuid";
    public static String KYC_URL = "kycurl";
    public static String OTPBIO = "otpbio";
    public static String IS_OTP = "isotp";

    public static String USE_NSDL_ESIGN_APP = "nsdlesignapp";
    public static String KYC_SRC = "kycsrc";
    public static String CLIENT_ACCESS_ROID = "clientaccessroid";
    public static String SHOW_BRANCH = "showbranch";

    public static String BLOCKED_EMAIL_ID = "blockedemailids";


    //    Standard questions
    public static String SEQNO = "sqno";
    public static String QUESTION = "question";
    public static String OPTION_INFO = "optioninfo";
    public static String DEFA_SELECT = "defaselect";
    public static String ALLOW_TEXTBOX = "allowtextbox";
    public static String OPTION_SELECTED = "optionselected";
    public static String OPTION_DETAIL = "optiondetail";
    public static String SHOW_BROK_TYPE = "showbroktypes";

    /**
     * SEND_FOR_APPROVAL maps to approval and ENABLE_DISABLE_TABS to enabletabs. APPROVAL_STATUS is
     * approvalstatus, distinct from APPROVSTATUS near the top, which is approvstatus.
     */
    public static String SEND_FOR_APPROVAL = "approval";
    public static String ENABLE_DISABLE_TABS = "enabletabs";
    public static String APPROVAL_STATUS = "approvalstatus";
    public static String PHYSICAL_SIGN = "physicalsign";
    public static String EDITABLE = "editable";
    public static String FCM_TOKEN = "fcmtoken";
    public static String STATUS_PERCENT = "formstatus";
    public static String DATE = "date";
    public static String ALLOW_BACK_NAVIGATION = "allowbacknavigation";
    public static String BROK_CONTRACT_NOTE = "brokcontractnote";

    /**
     * CLIENT_CODE and CLIENTCODE below both hold clientcode, so they address one entry;
     * PRE_CLIENT_CODE is a separate key.
     */
    public static String CLIENT_CODE = "clientcode";
    public static String PRE_CLIENT_CODE = "preclientcode";
    public static String NOMINEE_FORM_URL = "nomineeform";
    public static String SIGN_KRA_FILE = "signkrafile";

    public static String LOGINID = "loginid";
    public static String PWD = "pwd";
    public static String TIME = "time";
    public static String BANKID = "bankid";
    public static String MERCHANTID = "merchantid";
    public static String CLIENTCODE = "clientcode";
    public static String BANKTXN = "banktxn";
    public static String MMPTXN = "mmptxn";
    public static String FCODE = "fcode";
    public static String MERTXN = "mertxn";
    public static String AMT = "amt";
    public static String SURCHARGE = "surcharge";
    public static String PRODID = "prodid";
    public static String BANKNAMEATOM = "banknameatom";
    public static String DATEATOM = "dateatom";
    /**
     * BANKACCNo maps to bankaccno, a different key from BANKACCNO, whose value is accnumber, even
     * though the names differ only in case.
     */
    public static String BANKACCNo = "bankaccno";
    public static String HASHREQKEY = "hashreqkey";
    public static String HASHRESKEY = "hashreskey";
    public static String BROK_NOTE = "broknote";

    public static String CHEQUE_NAME = "chequename";
    public static String IMG_AVAILABLE = "imgavailable";
    public static String SHOW_CITY = "showcity";

    public static String KRA_EDITABLE = "kraeditable";

    public static String FATCH_BLOCKED = "fatchblocked";

    public static String SHOW_OCCUP_DESC = "showoccupdesc";

    /**
     * BROKNOTE holds broknote, the same string as BROK_NOTE above.
     */
    public static String BROKNOTE = "broknote";

    public static String DPTAG = "dptag";
    public static String SHOW_INTRODUCER = "showintroducer";

    public static String SHOW_GALLARY = "showgallary";

    public static String SHOW_PDF_UPLOAD = "showpdfupload";
    public static String SHOW_BROK_SCHEME_SPINNER = "showbrokschemespin";

    public static String SHOW_MOTHER_MAIDEN_NAME = "showmothermaidenname";
    public static String SHOW_DP_CHARGES = "showdpcharges";
    public static String SHOW_SEBI = "showsebiaction";
    public static String ALL_EDITABLE_AFTER_REJ = "alleditableafterrej";
    public static String SHOW_CHANGEFORGOTPASS = "showchangeforgopasst";

    // Quatalor API tags

    public static String FILES = "files";
    public static String INVITEES = "invitees";
    /**
     * PDF_NAME holds name, the same key as NAME, so it reads the same entry whenever both are
     * looked up in one object.
     */
    public static String PDF_NAME = "name";
    /**
     * Keys in this group such as authType and documentId use camelCase. JSON key matching is
     * case-sensitive, so the capitals must be kept.
     */
    public static String AUTH_MODE = "authType";
    public static String APPEARANCES = "appearances";
    public static String X1 = "x1";
    public static String Y1 = "y1";
    public static String X2 = "x2";
    public static String Y2 = "y2";
    public static String PAGE = "page";
    public static String EMAIL_NOTIFICATION = "emailNotification";
    public static String FIXED_NAME = "fixedName";
    public static String VERIFY_NAME = "verifyName";
    public static String VERIFY_PINCODE = "verifyPincode";
    public static String VERIFY_YOB = "verifyYob";
    public static String VERIFY_GENDER = "verifyGender";
    public static String VERIFY_TITLE = "verifyTitle";
    public static String NO_NAME = "noName";
    public static String REQUIRE_ORG_NAME = "requireOrgName";
    public static String REQUIRE_ORG_LOGO = "requireOrgLogo";
    public static String NON_AADHAR_SIGN = "nonAadhaarSign";
    public static String DOCUMENT_ID = "documentId";
    public static String SIGN_URL = "signUrl";


    //    Invitees Param
    public static String ACTIVE = "active";
    public static String SIGNED = "signed";
    public static String REJECTED = "rejected";
    public static String REVOKED = "revoked";
    public static String EXPIRED = "expired";

    // Response Param
    public static String REQUEST = "requests";
    /**
     * expiryDate is camelCase like the group above, while OUTPUT_PDF and OUTPUT_PDF_URL below use
     * the lowercase outpdf and outpdfurl.
     */
    public static String EXPIRY_DATE = "expiryDate";
    public static String MESSAGES = "messages";
    public static String OUTPUT_PDF = "outpdf";
    public static String OUTPUT_PDF_URL = "outpdfurl";

    public static String AUA_CODE = "auacode";
    public static String DOCUMENT_URL = "documenturl";
    /**
     * REQ_FORM's key is reqfrom, so the string, not the field name, is what must match exactly.
     */
    public static String REQ_FORM = "reqfrom";
}
