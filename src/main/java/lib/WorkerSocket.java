/*
 * Receives raw bytes for each MINA session, joins them with any leftover bytes stored on that
 * session, and hands the result to ProcessReceivedData, which calls back here for each decoded
 * message. Messages and errors are passed on to the TCPServerProcess given at construction. run
 * can also take one ServerDataEvent from a shared queue, waiting until one is present.
 */
package lib;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import java.util.LinkedList;
import java.util.List;

import org.apache.mina.core.session.IoSession;

public class WorkerSocket implements Runnable, ProcessRecdDataEvents {

	private List queue = new LinkedList();

	private byte[] cfdBytes = new byte[0];

	private TCPServerProcess sp;

	public WorkerSocket(TCPServerProcess sp) {
		this.sp = sp;
	}

	public void processData(IoSession socket, byte[] bytesRecd) {
		try {
			processBytesRecd(socket, bytesRecd);

		} catch (Exception e) {
			sp.onError("bytesRecd length:" + bytesRecd.length + " Error in process data:" + getClass().getName(), e);
		}
	}

	/**
	 * Handles one queued event per call: it blocks on the queue's monitor until an entry exists,
	 * then processes the entry outside the lock.
	 */
	public void run() {

		ServerDataEvent dataEvent = null;

		try {

			synchronized (queue) {

				while (queue.isEmpty()) {

					try {
						queue.wait();
					} catch (InterruptedException e) {

					}
				}

				dataEvent = (ServerDataEvent) queue.remove(0);


			}
		} catch (Exception e) {
			sp.onError("Error in worker thread:" + getClass().getName(), e);
		}

		processBytesRecd(dataEvent.socket, dataEvent.data);
	}

	private void processBytesRecd(IoSession socket, byte[] data) {

		try {
			// Leftover bytes are kept in the session attribute "cfdByte", so each session holds
			// its own partial frame between reads.
			Object cfdB = socket.getAttribute("cfdByte");
			byte[] cfdBytes = new byte[0];
			if (cfdB != null) {
				cfdBytes = (byte[]) cfdB;
			}

			byte[] bytesRecd;
			if (cfdBytes.length > 0) {
				bytesRecd = new byte[cfdBytes.length + data.length];
				System.arraycopy(cfdBytes, 0, bytesRecd, 0, cfdBytes.length);
				System.arraycopy(data, 0, bytesRecd, cfdBytes.length, data.length);
				cfdBytes = new byte[0];
			} else {
				bytesRecd = new byte[data.length];
				System.arraycopy(data, 0, bytesRecd, 0, data.length);
			}

			ProcessReceivedData prd = new ProcessReceivedData(this);
			// Whatever the parser could not yet frame is stored back for the next read; an empty
			// array clears it.
			cfdBytes = prd.processBytesRecd(socket, bytesRecd);
			socket.setAttribute("cfdByte", cfdBytes);

		} catch (Exception e) {
			onError("Error in processBytesRecd: " + getClass().getName() + " data length:" + data.length, e);
		}

	}

	@Override
	public void onDataReceived(IoSession socket, byte[] bytes, int iMsgCode) {

		sp.onDataReceived(socket, bytes, iMsgCode);
	}

	@Override
	public void onError(String message, Exception e) {

		sp.onError(message, e);
	}

	/**
	 * Connector-side messages are ignored; this worker serves only sessions.
	 */
	@Override
	public void onDataReceived(TCPConnector connector, byte[] bytes, int iMsgCode) {
	}

	@Override
	public void createLog(String message) {

		// No session is available here, so log lines are passed on with a null session.
		sp.createLog(null, message);

	}

}
