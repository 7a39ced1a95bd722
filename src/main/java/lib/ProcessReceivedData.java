/*
 * Splits a byte stream into framed messages and passes each one to a ProcessRecdDataEvents
 * callback. Each frame has a 4-byte header holding the stored length and the original length,
 * followed by the body, which is inflated when the two lengths differ. The decoded body starts
 * with its own length and a message code. Bytes that do not yet form a whole frame are returned,
 * and the caller must put them in front of the next read; one fixed header pattern is echoed back
 * as a 6-byte reply instead of being decoded.
 */
package lib;

import Extasys.Network.TCP.Client.Connectors.TCPConnector;

import compress.CompressPacket;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;

import structure.TypeConverter;

public class ProcessReceivedData {

	private ProcessRecdDataEvents prd;

	public ProcessReceivedData(ProcessRecdDataEvents prd) {
		this.prd = prd;
	}

	public byte[] processBytesRecd(IoSession socket, byte[] bytesRecd) {
		try {
			while (bytesRecd.length > 0) {
				int iComprMsgHdrLen = 4; // in bytes -- 2 bytes len + 2 bytes orig len
				if (bytesRecd.length < iComprMsgHdrLen) {
					return bytesRecd;
				}

				int iMsgCLen = TypeConverter.byteToShort(bytesRecd[0], bytesRecd[1]);
				int iMsgUCLen = TypeConverter.byteToShort(bytesRecd[2], bytesRecd[3]);

				// A header with this fixed pair of values marks a 6-byte special frame; when fewer
				// than 6 bytes are present, the method waits for more data.
				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd.length < 6) {
					return bytesRecd;
				}
				// When the fifth byte is 't', the 6 bytes are written back unchanged to the
				// session and dropped from the buffer before the loop continues.
				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd[4] == 't') {
					byte[] hData = new byte[6];
					System.arraycopy(bytesRecd, 0, hData, 0, 6);
					IoBuffer newBuffer = IoBuffer.wrap(hData);
					socket.write(newBuffer);
					newBuffer.free();
					bytesRecd = chopOff(bytesRecd, 6);
					continue;
				}

				// Incomplete frame: e.g. a header announcing 100 stored bytes with only 60 bytes
				// after it returns all 64 bytes for the next read.
				if (bytesRecd.length < iComprMsgHdrLen + iMsgCLen) {
					return bytesRecd;
				}

				byte[] bytes2Proc = getBytes2Proc(bytesRecd, iMsgCLen, iMsgUCLen);

				// Drops the header and the stored body, which leaves the next frame at index 0.
				bytesRecd = chopOff(bytesRecd, iMsgCLen + 4);

				// The inner header gives the total decoded length including its own 4 bytes, then
				// the message code, so the payload is iMsgLen minus 4; e.g. 20 gives a 16-byte
				// payload.
				int iMsgLen = TypeConverter.byteToShort(bytes2Proc[0], bytes2Proc[1]);

				int iMsgCode = TypeConverter.byteToShort(bytes2Proc[2], bytes2Proc[3]);

				byte[] bytData = new byte[iMsgLen - 4];
				System.arraycopy(bytes2Proc, 4, bytData, 0, bytData.length);

				// send data back to parent class
				prd.onDataReceived(socket, bytData, iMsgCode);
			}
		} catch (Exception e) {
			prd.onError("Error in process data method:" + getClass().getName(), e);
			e.printStackTrace();
		}
		// Reached when every byte was consumed or after an error, so an error discards any partial
		// data.
		return new byte[0];
	}

	/**
	 * Uses the same framing as the session overload, but echoes the special frame through the
	 * connector and reports to the connector callback.
	 */
	public byte[] processBytesRecd(TCPConnector connector, byte[] bytesRecd) {
		try {
			while (bytesRecd.length > 0) {
				int iComprMsgHdrLen = 4; // in bytes -- 2 bytes len + 2 bytes orig len
				if (bytesRecd.length < iComprMsgHdrLen) {
					return bytesRecd;
				}

				int iMsgCLen = TypeConverter.byteToShort(bytesRecd[0], bytesRecd[1]);
				int iMsgUCLen = TypeConverter.byteToShort(bytesRecd[2], bytesRecd[3]);

				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd.length < 6) {
					return bytesRecd;
				}
				if (iMsgCLen == 18687 && iMsgUCLen == 17012 && bytesRecd[4] == 't') {
					byte[] hData = new byte[6];
					System.arraycopy(bytesRecd, 0, hData, 0, 6);
					connector.SendData(hData, 0, hData.length);
					bytesRecd = chopOff(bytesRecd, 6);
					continue;
				}

				if (bytesRecd.length < iComprMsgHdrLen + iMsgCLen) {
					return bytesRecd;
				}

				byte[] bytes2Proc = getBytes2Proc(bytesRecd, iMsgCLen, iMsgUCLen);

				bytesRecd = chopOff(bytesRecd, iMsgCLen + 4);

				int iMsgLen = TypeConverter.byteToShort(bytes2Proc[0], bytes2Proc[1]);

				int iMsgCode = TypeConverter.byteToShort(bytes2Proc[2], bytes2Proc[3]);

				byte[] bytData = new byte[iMsgLen - 4];
				System.arraycopy(bytes2Proc, 4, bytData, 0, bytData.length);

				// send data back to parent class
				prd.onDataReceived(connector, bytData, iMsgCode);
			}
		} catch (Exception e) {
			prd.onError("bytesRecd: " + bytesRecd.length + "Error in process data method:" + getClass().getName(), e);
			e.printStackTrace();
		}
		return new byte[0];
	}

	private byte[] getBytes2Proc(byte[] bytesRecd, int iMsgCLen, int iMsgUCLen) throws Exception {
		byte[] retBytes = new byte[0];
		try {
			// Equal lengths mean the body was sent uncompressed, so it is copied as it is.
			if (iMsgCLen == iMsgUCLen) {
				retBytes = new byte[iMsgUCLen];
				System.arraycopy(bytesRecd, 4, retBytes, 0, iMsgUCLen);
				// retBytes contains uncompressed packet which is originally sent.
			} else {
				byte[] comprBytes = new byte[iMsgCLen];
				System.arraycopy(bytesRecd, 4, comprBytes, 0, iMsgCLen);
				CompressPacket cPacket = new CompressPacket();
				// Inflates into a buffer of the original length; on malformed data, decompress
				// returns an empty array.
				retBytes = cPacket.decompress(comprBytes, iMsgCLen, iMsgUCLen);
				// retBytes contains uncompressed packet which is originally sent.
			}
		} catch (Exception e) {

			prd.onError("bytesRecd: " + bytesRecd.length + "iMsgCLen: " + iMsgCLen + "iMsgUCLen: " + iMsgUCLen
					+ "Error in getBytes2Proc data method:" + getClass().getName() , e);
		}
		return retBytes;
	}

	/**
	 * Removes the first iLen bytes. An exact-length match gives an empty array, and when iLen is
	 * larger than the array, the input is returned whole.
	 */
	private byte[] chopOff(byte[] bytes, int iLen) throws Exception {
		byte[] retBytes = new byte[0];
		try {
			if (bytes.length > iLen) {
				retBytes = new byte[bytes.length - iLen];
				System.arraycopy(bytes, iLen, retBytes, 0, retBytes.length);
			} else if (bytes.length == iLen) {
				// all data consumed empty byte is returned
			} else {
				// more data is required so we are returning same bytes
				retBytes = bytes;
			}
		} catch (Exception e) {

			prd.onError("bytes: " + bytes.length + "iLen: " + iLen + "Error in chopOff data method:" + getClass().getName(), e);
		}
		return retBytes;

	}
}
