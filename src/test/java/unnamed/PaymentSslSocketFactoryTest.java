/*
 * Checks that PaymentSslSocketFactory, wrapping an already connected loopback socket, returns an
 * SSLSocket that enables exactly TLSv1.2 and TLSv1.3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class PaymentSslSocketFactoryTest {

    @Test
    public void wrapsAConnectedSocketWithOnlyTls12AndTls13Enabled() throws Exception {
        // Port 0 picks a free port, and the connection completes in the backlog without accept
        // being called.
        try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                Socket plain = new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort());
                Socket wrapped = new PaymentSslSocketFactory().createSocket(plain, "localhost",
                        listener.getLocalPort(), true)) {
            assertTrue(wrapped instanceof SSLSocket);
            String[] enabled = ((SSLSocket) wrapped).getEnabledProtocols();
            // Sorting makes the check independent of the order the protocols are listed in, so any
            // extra or missing protocol fails it.
            Arrays.sort(enabled);
            assertEquals(Arrays.asList("TLSv1.2", "TLSv1.3"), Arrays.asList(enabled));
        }
    }
}
