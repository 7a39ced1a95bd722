package unnamed;

/**
 * Run from PaymentSslSocketFactory's static block: starts with no progress dialog shown. It
 * touches no UI, as it runs while the class loads.
 */
final class ProgressDialogInitializer {

    ProgressDialogInitializer() {
        PaymentSslSocketFactory.dialogShowing = false;
        PaymentSslSocketFactory.progressDialog = null;
    }
}
