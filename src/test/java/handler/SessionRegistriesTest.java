package handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;

import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.Test;

public class SessionRegistriesTest {

    /**
     * Two separate DummySession objects; assertSame and list equality below rely on their
     * identity.
     */
    private final IoSession first = new DummySession();
    private final IoSession second = new DummySession();

    @Test
    public void clientLoginHandlerFindsByImeiInAnyCaseAndForgetsARemovedSession() {
        ClientLoginHandler logins = new ClientLoginHandler();
        // "CL01" and "cl01" are one client after lowering, so both IMEIs end up listed under
        // "cl01".
        logins.setClientImeiAddress("CL01", "ImeiA", first);
        logins.setClientImeiAddress("cl01", "IMEIB", second);

        assertEquals("cl01", logins.getClientCode("IMEIA"));
        assertSame(first, logins.getSocket("imeia"));
        // The IMEI list is sorted before comparing, since the test does not depend on the order in
        // which the registry returns it.
        assertEquals(Arrays.asList("imeia", "imeib"), sorted(logins.getImeiList("Cl01")));

        // Removing a session clears its IMEI from both the IMEI-to-socket and the IMEI-to-client
        // lookups. The client's other IMEI survives.
        logins.remove(first);
        assertNull(logins.getSocket("ImeiA"));
        assertNull(logins.getClientCode("ImeiA"));
        assertEquals(Arrays.asList("imeib"), logins.getImeiList("CL01"));
    }

    @Test
    public void imeiHandlerMapsBothWaysInAnyCaseAndForgetsBothOnRemove() {
        ImeiHandler imeis = new ImeiHandler();
        imeis.setClientImeiAddress("CL01", "ImeiA");

        assertEquals("imeia", imeis.getImeiNo("cl01"));
        assertEquals("cl01", imeis.getClientCode("IMEIA"));

        // Removal by client code, in any case, drops both directions of the pairing.
        imeis.remove("Cl01");
        assertNull(imeis.getImeiNo("cl01"));
        assertNull(imeis.getClientCode("imeia"));
    }

    @Test
    public void rcSocketHandlerFindsAClientInAnyCaseAndForgetsARemovedSession() {
        RCSocketHandler clients = new RCSocketHandler();
        // The key " AbC " is trimmed and lowered to "abc", so the login data stored under "ABC"
        // lands on the same entry.
        clients.setClientSocket(" AbC ", first);
        clients.setClientLoginData("ABC", new byte[] {1, 2});
        clients.setClientSocket("xyz", second);

        assertSame(first, clients.getClientSocket("abc"));
        assertArrayEquals(new byte[] {1, 2}, clients.getClientLoginData("aBc"));

        // removeClientSocket reports the normalised key it removed, and also drops that client's
        // login data.
        assertEquals("abc", clients.removeClientSocket(first));
        assertNull(clients.getClientSocket("ABC"));
        assertNull(clients.getClientLoginData("ABC"));
        assertEquals(Arrays.asList(second), clients.getClientSockets());
    }

    @Test
    public void rcSocketHandlerKeepsAReconnectedClientWhenItsOldSessionCloses() {
        RCSocketHandler clients = new RCSocketHandler();
        clients.setClientSocket("abc", first);
        // A reconnect replaces the session under "abc"; the login data set afterwards belongs to
        // the new session.
        clients.setClientSocket("abc", second);
        clients.setClientLoginData("abc", new byte[] {1});

        // Closing the stale first session must not remove the entry now held by second, nor its
        // login data.
        clients.removeClientSocket(first);
        assertSame(second, clients.getClientSocket("abc"));
        assertArrayEquals(new byte[] {1}, clients.getClientLoginData("abc"));
    }

    @Test
    public void watchesSocketHandlerFindsWatchersInAnyCaseAndForgetsARemovedSession() {
        WatchesSocketHandler watches = new WatchesSocketHandler();
        // "SBIN" and "sbin" are one scrip, so its watcher list gets both sessions in the order
        // they were added.
        watches.setSocketList("SBIN", first);
        watches.setSocketList("sbin", second);
        watches.setSocketList("Infy", first);

        assertEquals(Arrays.asList(first, second), watches.getSocketList("Sbin"));
        // A session's scrip list comes back lower-cased, in the order in which it subscribed.
        assertEquals(Arrays.asList("sbin", "infy"), watches.getScripList(first));

        watches.remove(first);
        assertFalse(watches.containsSocket(first));
        assertEquals(Arrays.asList(second), watches.getSocketList("SBIN"));
        // INFY had only first as a watcher. The lookup still returns a list, now without it,
        // because contains is called on it directly.
        assertFalse(watches.getSocketList("INFY").contains(first));
    }

    private static java.util.List<String> sorted(java.util.List<String> list) {
        // Sorts in place and returns the same list.
        java.util.Collections.sort(list);
        return list;
    }
}
