/*
 * Acts as an SSL socket factory that passes every socket and cipher-suite request to the platform
 * default SSLSocketFactory. It then limits each SSL socket it creates to TLSv1.2 and TLSv1.3 when
 * the socket supports either one. It also holds static state for a blocking progress Dialog, which
 * showProgressDialog builds from layout, view and drawable resources looked up by name.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class PaymentSslSocketFactory extends SSLSocketFactory {
	
    public static boolean dialogShowing;
    public static Dialog progressDialog;
    public static String paymentUrl = "https://payment.example/";

    static {
        // Runs once, when the class is initialized; the new instance is discarded, so any effect
        // comes from its constructor.
        new ProgressDialogInitializer();
    }

    public static void showProgressDialog(Context context) {
        progressDialog = new Dialog(context);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resources are looked up by name in the app's own package, and a missing name yields id
        // 0, so the layout processing, the view id progress_img and the drawable process must all
        // exist for this method to succeed.
        progressDialog.setContentView(context.getResources().getIdentifier("processing", "layout", context.getPackageName()));
        ImageView view = progressDialog.findViewById(context.getResources().getIdentifier("progress_img", "id", context.getPackageName()));
        view.setBackgroundResource(context.getResources().getIdentifier("process", "drawable", context.getPackageName()));
        // Neither an outside touch nor the back key dismisses the dialog, so the caller must
        // dismiss progressDialog itself.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public final String[] getDefaultCipherSuites() {
        // Fetches the platform default factory on each call, since nothing is cached in this
        // class.
        return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getDefaultCipherSuites();
    }

    @Override
    public final String[] getSupportedCipherSuites() {
        return ((SSLSocketFactory) SSLSocketFactory.getDefault()).getSupportedCipherSuites();
    }

    @Override
    public final Socket createSocket(Socket s, String host, int port, boolean autoClose)
            throws IOException {

        // Layers TLS over the already connected socket s; with autoClose true, closing the
        // returned socket also closes s.
        return enableSupportedProtocols(((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(s, host, port, autoClose));
    }

    // Enables the TLS 1.2 and TLS 1.3 protocols the SSL socket supports.
    private static Socket enableSupportedProtocols(Socket socket) {

        // A null or non-SSL socket passes through unchanged. For example, a socket that supports
        // TLSv1, TLSv1.1 and TLSv1.2 is left with only TLSv1.2 enabled.
        if (socket != null && (socket instanceof SSLSocket)) {
            List<String> protocols = new ArrayList<String>();
            for (String protocol : ((SSLSocket) socket).getSupportedProtocols()) {
                if ("TLSv1.2".equals(protocol) || "TLSv1.3".equals(protocol)) {
                    protocols.add(protocol);
                }
            }
            // If the socket supports neither version, it keeps its default enabled protocols
            // instead of being given an empty list.
            if (!protocols.isEmpty()) {
                ((SSLSocket) socket).setEnabledProtocols(protocols.toArray(new String[0]));
            }
        }
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        return enableSupportedProtocols(((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(host, port));
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        return enableSupportedProtocols(((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(host, port, localHost, localPort));
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        return enableSupportedProtocols(((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(host, port));
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                               int localPort) throws IOException {
        return enableSupportedProtocols(((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(address, port, localAddress, localPort));
    }
}
