/*
 * Keeps the TCP link to the back-end server and turns incoming chunks into complete JSON
 * responses. The library handler created in the constructor calls back into socketConnected,
 * socketNotAvailable, socketDisconnected and onDataReceived. Received bytes are routed by message
 * code, either to the fund-transfer handler or into a RespJSONProcessing accumulator whose
 * finished string goes to netProcess. On an unexpected disconnect a static Timer drives
 * reconnection rounds. Each attempt replaces ObjectHolder.client with a fresh instance, so the
 * retry state lives in static fields shared by every instance, and a successful connection resets
 * it.
 */
package com.bridafen.ekyc_sajag.connection;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.bridafen.ekyc_sajag.Forms.brokerage.BrokerageDetails_New;
import com.bridafen.ekyc_sajag.GlobalClass;
import com.bridafen.ekyc_sajag.constants.MsgConstants;
import com.bridafen.ekyc_sajag.req.ReqSent;
import com.bridafen.ekyc_sajag.req.RespJSONProcessing;
import com.bridafen.ekyc_sajag.req.SendDataToServer;
import com.bridafen.ekyc_sajag.www.NetProcess;
import com.bridafen.ekyc_sajag.www.ObjectHolder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import lib.TCPClientProcess;
import lib.BridafenClientHandler;

public class TCPClient extends Client implements TCPClientProcess, ReqSent {

    private final String className = this.getClass().getName();
    /**
     * Receiver of assembled responses, set from outside. While it is null, every received chunk
     * except fund-transfer credentials is discarded.
     */
    public NetProcess netProcess;
    private ConnectionProcess process;
    /**
     * Accumulator for the response being assembled. It is created on the first chunk and set back
     * to null after the last one, so the next response starts empty; one instance serves both the
     * image and the plain path.
     */
    private RespJSONProcessing respJsonProcessing;
    /**
     * Reconnect rounds started since the last successful connection; incremented once per round in
     * startReconnectTimerBC and compared with the limit in socketDisconnected.
     */
    private static int reconnect = 0;
    /**
     * Delay in milliseconds before a round's first attempt: 0 for the first round, then 60000 or
     * 600000 as set when a round ends.
     */
    private static long waitInterval = 0;
    private static Timer timerBC = null;
    /**
     * True while a round's timer is firing. startReconnectTimerBC does nothing while it is set, so
     * repeated disconnect reports during a round do not start parallel timers.
     */
    private static boolean firstStartBC;
    /**
     * Attempts made in the current round.
     */
    private static int timerCountBC = 0;

    public TCPClient() {
        this(null);
    }

    public TCPClient(ConnectionProcess process) {
        try {
            this.process = process;
            // The handler gets this object as its callback target, so socket events and data come
            // back through the overridden methods below. A failure here is only logged.
            client = new BridafenClientHandler("Client", "Connect to Server", 8, 24, this);
        } catch (Exception ex) {
            onError("Error in in creating object:" + this.getClass().getName(), ex);
        }
    }

    public static void cancelTimer() {
        if (timerBC != null) {
            timerBC.cancel();
            timerBC = null;
        }
    }

    @Override
    public void socketConnected() {
        createLog("socketConnected");
        try {
            // Clearing every retry counter means a later drop begins again at round one with no
            // initial delay.
            firstStartBC = false;
            timerCountBC = 0;
            reconnect = 0;
            waitInterval = 0;
            if (timerBC != null) {
                cancelTimer();
                createLog("timer stop");
            }

            // Clients created by the reconnect path have no process, so only the original caller's
            // connected() is called.
            if (process != null) {
                process.connected();
            }
        } catch (Exception e) {
            onError("Error in in " + className, e);
        }
        notifyReconnect(false, "");
    }

    @Override
    public void socketNotAvailable() {
        try {
            createLog("socketNotAvailable");
            // Both the local handler and the global reference are cleared after a failed open. The
            // process is nulled after its callback, so this instance reports serverNotAvailable at
            // most once.
            client = null;
            ObjectHolder.client = null;
            if (process != null) {
                process.serverNotAvailable();
                process = null;
            }
        } catch (Exception e) {
            onError("Error in in " + className, e);
        }
    }

    @Override
    public void socketDisconnected() {
        try {
            createLog("socketDisconnected1");
            client = null;
            ObjectHolder.client = null;
            // Dropping the process means the original caller is not told about later events of
            // this instance; replacement clients are created with a null process.
            process = null;

            // isManualDisconnected, inherited from Client, skips reconnection when the drop was
            // requested. It is cleared afterwards so the next unexpected drop reconnects again.
            if (!isManualDisconnected) {
                createLog("Reconnect : " + reconnect);

                // give up after 12 reconnect rounds
                if (reconnect < 12) {
                    // The limit is checked only when a disconnect is reported. Rounds that the
                    // timer itself starts after a pause do not pass through this check.
                    startReconnectTimerBC(waitInterval);
                } else {
                    createLog("Could not connect to server. Please check your connection.");
                    GlobalClass.handleUiThread_Toast(GlobalClass.mainContext, "Could not connect to server. Please check your connection.");
                }
            }
            isManualDisconnected = false;
        } catch (Exception e) {
            onError("Error in " + className, e);
        }
    }


    @Override
    public void dataSendingFailed(byte[] b_data) {
        System.err.println("data sending failed");
    }

    /**
     * Starts one round of retries. After wait milliseconds, and then every 6000 ms, the task makes
     * a connection attempt until eleven have run, then pauses and calls this method again with the
     * new waitInterval.
     */
    public void startReconnectTimerBC(long wait) {

        createLog("Wait interval : " + wait);

        // For the first round waitInterval is still 0, so no retry message is logged.
        if(waitInterval>0)
        {
            createLog("Retry after "+(int)(waitInterval/1000)+" seconds...");
            notifyReconnect(true,"Retry after "+(int)(waitInterval/1000)+" seconds...");
        }

        // While a round is active firstStartBC is true and the call has no effect, and reconnect
        // is not incremented.
        if (!firstStartBC) {
            reconnect++;

            if (timerBC != null) {
                timerBC.cancel();
                timerBC = null;
            }

            // retry every 6 seconds; after 10 attempts pause for 1 minute (10 minutes every third round)
            timerBC = new Timer();
            timerBC.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        firstStartBC = true;
                        // Tick trace: with timerCountBC at 0 through 10, each tick makes one
                        // attempt (counts 1 to 11, with notices only for 1 to 10); the twelfth
                        // tick sees 11 and ends the round. Rounds 1 and 2 then pause 60 s, and
                        // round 3 pauses 10 minutes because reconnect is 3.
                        if (timerCountBC > 10) {
                            timerCountBC = 0;
                            // firstStartBC must be false before the recursive call, or the guard
                            // would skip scheduling and retries would stop. Cancelling the timer
                            // from inside its own task is allowed and makes this its last run.
                            firstStartBC = false;
                            cancelTimer();
                            if (reconnect % 3 == 0) {
                                waitInterval = 10 * 60 * 1000;
                            } else {
                                waitInterval = 60 * 1000;
                            }

                            startReconnectTimerBC(waitInterval);
                        } else {
                            timerCountBC++;

                            if (timerCountBC <= 10) {
                                notifyReconnect(true, "Connection Failed. #Attempts : "+timerCountBC+". Reconnecting in 6 seconds...");
                            }

                            // Each attempt builds a fresh client. If it connects, its
                            // socketConnected cancels this timer through the shared static field.
                            connect();
                        }
                        createLog("In TimerBC : " + timerCountBC);
                    } catch (Exception e) {
                        e.printStackTrace();
                        createLog("Timer Exception ..");
                    }
                }
            }, wait, 6000);
        }
    }

    /**
     * Replaces the global client with an instance that has no ConnectionProcess, so a reconnect is
     * not reported to the original caller.
     */
    private void connect() {
        try {
            createLog("connect: ");
            ObjectHolder.client = new TCPClient(null);
            ObjectHolder.client.connect(Config.BC_IP, Config.BC_PORT);
        } catch (Exception e) {
            onError("Error in in connect method: " + this.getClass().getName(), e);
        }
    }

    @Override
    public void dataSent(byte[] b_data) {
    }

    @Override
    public void onDataReceived(byte[] b_data, int msgCode) {
        onDataProcess(b_data, msgCode);
    }

    @Override
    public void onError(String message, Exception e) {
        System.err.println(message);
        e.printStackTrace();
    }

    private void notifyUI(byte[] orgData, int msgCode) {
        try {
            Handler handler = getHandler(msgCode);
            if (handler != null) {
                Message msg = Message.obtain(handler);
                Bundle confMsgBundle = new Bundle();
                confMsgBundle.putInt("msgCode", msgCode);
                confMsgBundle.putByteArray("orgData", orgData);
                msg.setData(confMsgBundle);
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
            onError("Error in in notify:" + className, e);
        }
    }

    private Handler getHandler(int msgCode) {
        return null;
    }

    @Override
    public void createLog(String message) {
        // Appends a colon and the current Date's text, then prints the line to standard output.
        message = message + ":" + new Date();
        System.out.println(message);
    }

    private void onDataProcess(byte[] b_data, int msgCode) {
        // Exceptions while handling one message are caught and logged here rather than passed back
        // to the handler.
        try {
            switch (msgCode) {
                // fund transfer credentials
                case MsgConstants.FUNDTRANSFER_CREDENTIALS:
                    // The credentials are stored in the shared handler first, so it already holds
                    // them when BrokerageDetails_New.uiHandler receives the same bytes.
                    ObjectHolder.fundTransferHandler.setCredentials(b_data);
                    notifyFundTransfer(b_data, msgCode);
                    break;

                // image responses
                case MsgConstants.SAVE_SINGLE_IMAGE:
                case MsgConstants.SAVE_FORM_NO:
                case MsgConstants.POST_UPDATE_ESIGN_STATUS:
                    setImageData(b_data, msgCode);
                    break;

                default:
                    setData(b_data, msgCode);
                    break;
            }
        } catch (Exception e) {
            onError("Error in in data receive:" + className, e);
        }
    }

    private void setImageData(byte[] data, int msgCode) {

        if(netProcess!=null)
        {
            if (respJsonProcessing == null) {
                respJsonProcessing = new RespJSONProcessing();
            }
            // Each chunk is added to the accumulator, and nothing reaches netProcess until the
            // last chunk has arrived.
            respJsonProcessing.processDataJSONObject(data);
            // 1 marks the last chunk of the response
            if (respJsonProcessing.getDc() == 1) {
                GlobalClass.printLog("TCP"+respJsonProcessing.getJsonStringIMG());
                netProcess.process(respJsonProcessing.getJsonStringIMG(),msgCode);
                respJsonProcessing = null;
            }
        }
    }

    private void setData(byte[] data, int msgCode) {

        if(netProcess!=null)
        {
            if (respJsonProcessing == null) {
                respJsonProcessing = new RespJSONProcessing();
            }
            // Same chunk accumulation as setImageData, using the plain-text parsing methods.
            respJsonProcessing.processData(data);
            // 1 marks the last chunk of the response
            if (respJsonProcessing.getDc() == 1) {

                GlobalClass.printLog(respJsonProcessing.getJsonString());
                netProcess.process(respJsonProcessing.getJsonString(),msgCode);
                respJsonProcessing = null;
            }
        }
    }
    private void notifyReconnect(boolean isReconnect, String msg) {
    }

    private void notifyFundTransfer(byte[] b_data, int msgCode) {
        try {
            // Posts the raw bytes under "orgData" with the message code; nothing is sent when
            // uiHandler is null.
            sendDataToHandler(BrokerageDetails_New.uiHandler, msgCode, b_data);
        } catch (Exception e) {
            onError("Error in in notify:" + className, e);
        }
    }


    private void sendReq(byte[] b_data, int msgCode) {
        // Sends bytes asynchronously through SendDataToServer with this object as its ReqSent
        // callback; reqSent below does nothing.
        new SendDataToServer(GlobalClass.mainContext, this, msgCode, b_data, false).execute();
    }

    /**
     * Posts a Message whose Bundle carries msgCode, plus raw bytes under "orgData" and a scripCode
     * in the overloads below. Message.obtain(handler) sets the target, and a null handler means
     * nothing is sent.
     */
    private void sendDataToHandler(Handler handler, int msgCode) {
        if (handler != null) {
            try {
                Message msg = Message.obtain(handler);
                Bundle confMsgBundle = new Bundle();
                confMsgBundle.putInt("msgCode", msgCode);
                msg.setData(confMsgBundle);
                handler.sendMessage(msg);
            } catch (Exception e) {
                onError("Error in in " + className, e);
            }
        }
    }

    private void sendDataToHandler(Handler handler, int msgCode, byte[] orgData) {
        if (handler != null) {
            try {
                Message msg = Message.obtain(handler);
                Bundle confMsgBundle = new Bundle();
                confMsgBundle.putInt("msgCode", msgCode);
                confMsgBundle.putByteArray("orgData", orgData);
                msg.setData(confMsgBundle);
                handler.sendMessage(msg);
            } catch (Exception e) {
                onError("Error in in " + className, e);
            }
        }
    }

    private void sendDataToHandler(Handler handler, int msgCode, int scripCode, byte[] orgData) {
        if (handler != null) {
            try {
                Message msg = Message.obtain(handler);
                Bundle confMsgBundle = new Bundle();
                confMsgBundle.putInt("msgCode", msgCode);
                confMsgBundle.putInt("scripCode", scripCode);
                confMsgBundle.putByteArray("orgData", orgData);
                msg.setData(confMsgBundle);
                handler.sendMessage(msg);
            } catch (Exception e) {
                onError("Error in in " + className, e);
            }
        }
    }

    @Override
    public void reqSent(int msgCode) {

    }
}
