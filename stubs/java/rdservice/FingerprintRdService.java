/*
 * A stand-in for a fingerprint reader's RD service, a device app that cannot be had here. Like an
 * RD service it is an Activity answering two intents: in.gov.uidai.rdservice.fp.INFO returns
 * RD_SERVICE_INFO (an RDService block with status READY), and in.gov.uidai.rdservice.fp.CAPTURE,
 * given PID_OPTIONS, returns PID_DATA: a PidData block with Resp errCode 0 whose Skey, Hmac and
 * Data are random bytes (there is no finger to read and nothing to encrypt for). Without
 * PID_OPTIONS a capture fails with errCode 710. Under Robolectric a test builds it from the
 * Intent the app started and hands its result back to the app.
 */
package rdservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.SecureRandom;

public class FingerprintRdService extends Activity {

    public static final String INFO = "in.gov.uidai.rdservice.fp.INFO";
    public static final String CAPTURE = "in.gov.uidai.rdservice.fp.CAPTURE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (INFO.equals(getIntent().getAction())) {
            result.putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" info=\"Stand-in fingerprint RD service\">"
                    + "<Interface id=\"DEVICEINFO\" path=\"" + INFO + "\"/><Interface id=\"CAPTURE\" path=\"" + CAPTURE + "\"/></RDService>");
        } else if (CAPTURE.equals(getIntent().getAction())) {
            String options = getIntent().getStringExtra("PID_OPTIONS");
            result.putExtra("PID_DATA", options == null
                    ? "<PidData><Resp errCode=\"710\" errInfo=\"Missing PID options\"/></PidData>"
                    : "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\" fType=\"0\" qScore=\"70\"/>"
                    + "<DeviceInfo dpId=\"STANDIN\" rdsId=\"STANDIN.RD\" rdsVer=\"1.0\" mi=\"STANDIN\"/>"
                    + "<Skey ci=\"20991231\">" + random(256) + "</Skey><Hmac>" + random(48) + "</Hmac>"
                    + "<Data type=\"X\">" + random(512) + "</Data></PidData>");
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }
}
