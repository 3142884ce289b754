/*
 * Routes incoming Smack packets to the shared IQProcessor. Chat-like Messages get their sender cut
 * to the text after the last slash and go to the chat and file handlers. IQPackets are dispatched
 * on the namespace of their "query" element, each namespace to one processor method. Other packet
 * types, message types and unknown namespaces are dropped without effect.
 */
package calreno.iq;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import calreno.V2Application;

public class IQPacketListener implements PacketListener {

    /** 用于打印 log 调试 */
    private static final String mLogTag = "IQPacketListener";

    /**
     * Processor that receives every dispatch; set once by the package-private constructor.
     */
    IQProcessor mIQProc = null;

    IQPacketListener(IQProcessor iqProc) {
        super();
        mIQProc = iqProc;
    }

    @Override
    public void processPacket(Packet packet) {
        // Message is tested first; IQPacket instances are the generic packets produced by
        // IQPacketProvider.
        if (packet instanceof Message) {
            Message msg = (Message) packet;
            // The type is compared as text, so only exact, case-sensitive matches reach a handler.
            String type = msg.getType().toString();
            
            Log.i(mLogTag, "收到 Message,type：" + type);
            Log.i("recv", packet.toXML());

            if (type.equals("chat") || type.equals("groupchat")) {
                String from = msg.getFrom();
                int pos = from.lastIndexOf("/");
                from = from.substring(pos + 1, from.length());
                // Messages with a missing or empty body are dropped; the shortened sender is
                // written back into the message object before it is handed on.
                if (msg.getBody() != null && msg.getBody().length() != 0) {
                    msg.setFrom(from);
                    mIQProc.DoChatMsg(msg);
                }
            } else if (type.equals("transfile") || type.equals("grouptransfile")) {
                Log.i(mLogTag, "收到文件");
                String from = msg.getFrom();
                int pos = from.lastIndexOf("/");
                from = from.substring(pos + 1, from.length());
                // File messages have no body check and go to both handlers, the file handler
                // first.
                msg.setFrom(from);
                mIQProc.DoFileTransMsg(msg);
                mIQProc.DoChatMsg(msg);
            } else if (type.equals("normal")) {

            }

        } else if (packet instanceof IQPacket) {
            IQPacket iq = (IQPacket) packet;
            // Only the first element named "query" is examined; an IQ whose child has another name
            // is logged and dropped.
            IQPacket.Element elem = iq.GetElement("query");

            if (elem == null) {
                Log.e("processPacket", "elem == null");
            } else {
                String namespace = elem.GetNamespace();

                if (namespace == null) {
                    Log.e("recv iq", "namespace is null");
                } else {
                    // The first matching branch wins, and namespaces are matched exactly; anything
                    // unmatched is ignored.
                    if (namespace.equals("v2tech:conf:user")) {
                        mIQProc.DoConfUser(iq);
                    } else if (namespace.equals("v2tech:object:share")) {
                        mIQProc.DoObjectShare(iq);
                    } else if (namespace.equals("v2tech:conf:capability")) {
                        mIQProc.DoCapability(iq);
                    } else if (namespace.equals("v2tech:conf:videostatus")) {
                        mIQProc.DoVideoStatus(iq);
                    } else if (namespace.equals("v2tech:mg:createudpforaudio")) {
                        mIQProc.DoCreateUdpForAudio(iq);
                    } else if (namespace.equals("v2tech:voice:mute")) {
                        mIQProc.DoVoiceMute(iq);
                    } else if (namespace.equals("v2tech:voice:accept")) {
                        mIQProc.DoVoiceAccept(iq);
                    } else if (namespace.equals("v2tech:video:accept")) {
                        mIQProc.DoVideoAccept(iq);
                    } else if (namespace.equals("v2tech:conf:enter")) {
                        mIQProc.DoConfEnter(iq);
                    } else if (namespace.equals("v2tech:share:browse")) {
                        mIQProc.DoSharedBrowse(iq);
                    } else if (namespace.equals("v2tech:conf:chair")) {
                        mIQProc.DoConfChair(iq);
                    } else if (namespace.equals("v2tech:conf:sendvideo")) {
                        mIQProc.DoSendVideo(iq);
                    } else if (namespace.equals("v2tech:conf:sync")) {
                        mIQProc.DoConfSync(iq);
                    } else if (namespace.equals("v2tech:conf:syncmmidlist")) {
                        mIQProc.DoSyncList(iq);
                    } else if (namespace.equals("v2tech:video:accept")) {
                        mIQProc.DoVideoAccept(iq);
                    }

                    else if (namespace.equals("v2tech:video:close")) {
                        mIQProc.DoVideoClose(iq);
                    } else if (namespace.equals("v2tech:video:refuse")) {
                        mIQProc.DoVideoRefuse(iq);
                    }

                    else if (namespace.equals("v2tech:conf:alarm")) {
                        mIQProc.DoConfAlarm(iq);
                    }

                    else if (namespace.equals("v2tech:conf:wannaTransportMM")) {
                        mIQProc.DoWannaTransportMM(iq);
                    } else if (namespace.equals("v2tech:conf:lock")) {
                        mIQProc.DoConfLock(iq);
                    } else if (namespace.equals("v2tech:conf:kick")) {
                        mIQProc.DoConfKick(iq);
                    } 
                    
                    else if (namespace.equals("v2tech:conf:statusTransferOk")) {
                        // This handler takes no packet, so nothing from the IQ's contents reaches
                        // it.
                        mIQProc.DostatusTransferOk();
                    }

                    else if (namespace.equals("v2tech:conf:wannaEnter")) {
                        mIQProc.DoWannaEnter(iq);
                    }

                    else if (namespace.equals("v2tech:conf:mmsrc")) {
                        mIQProc.DoMMsrc(iq);
                    }

                    else if (namespace.equals("v2tech:conf:deviceremove")) {
                        mIQProc.DoDeviceRemove(iq);
                    }

                    else if (namespace.equals("v2tech:conf:mode")) {
                        mIQProc.DoConfMode(iq);
                    } else if (namespace.equals("v2tech:voice:apply")) {
                        mIQProc.DoVoiceApply(iq);
                    } else if (namespace.equals("v2tech:voice:muteall")) {
                        mIQProc.DoVoiceMuteAll(iq);
                    } else if (namespace.equals("v2tech:wb:ctrl")) {
                        mIQProc.DoWbCtrl(iq);
                    }

                    else if (namespace.equals("v2tech:voice:refuse")) {
                        mIQProc.DoVoiceRefuse(iq);
                    } else if (namespace.equals("v2tech:conf:video")) {
                        mIQProc.DoConfVideo(iq);
                    }

                    else if (namespace.equals("v2tech:conf:chairadv")) {
                        mIQProc.DoChatForbid(iq);
                    }

                    else if (namespace.equals("v2tech:mg:createtransport")) {
                        mIQProc.DoCreatetransport(iq);
                    } else if (namespace.equals("v2tech:file:transmit")) {
                        mIQProc.DoTransferFile(iq);
                    } else if (namespace.equals("v2tech:conf:videorevolve")) {
                        mIQProc.DoVideoRevolve(iq);
                    } else if (namespace.equals("v2tech:doc:share")) {
                        mIQProc.DoDocShare(iq);
                    }

                    else if (namespace.equals("v2tech:conf:eraisinghand")) {
                        mIQProc.DoRaisingHand(iq);
                    } else if (namespace.equals("v2tech:s2s:status")) {
                        mIQProc.DoS2SStatus(iq);
                    } else if (namespace.equals("v2tech:conf:callingname")) {
                        // Calling-name requests are handled only while V2Application reports a
                        // login; otherwise they are dropped silently.
                        if (V2Application.mHasLogin)
                        mIQProc.DoCallingName(iq);
                    } else if (namespace.equals("v2tech:conf:calluser")) {
                        mIQProc.DoCallUser(iq);
                    } else if (namespace.equals("v2tech:video:reset")) {
                        mIQProc.DoVideoReset(iq);
                    }
                }
            }
        }
    }
}
