/*
 * Routes incoming packets: messages go to the call manager's video handler, presence packets go to
 * the roster manager's subscription handling, and IQ and other packets are dropped. Before
 * routing, a packet matching the previous one on id, to and from is logged and skipped.
 */
package com.welvelix;

import android.util.Log;

import com.chat.session.SessionManager;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

/**
 * Registered in SessionManager.connect with a null filter, so every incoming packet arrives here.
 */
public final class PacketEventDispatcher implements PacketListener {
	private SessionManager sessionManager;
	/**
	 * These remember only the last packet, so a repeat arriving after another packet is handled
	 * again; a null field leaves the old value in place.
	 */
	private String lastPacketId = "";
	private String lastTo = "";
	private String lastFrom = "";

	public PacketEventDispatcher(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
		Log.d("v2_android", "new PacketEventDispatcher ");
	}

	@Override
	public final void processPacket(Packet packet) {
		Log.d("v2_packet" , "processPacket :"+packet.toXML()) ;
		// A packet with a null id never matches, since equals(null) is false, so it is always
		// routed.
		if (lastPacketId.equals(packet.getPacketID()) && lastTo.equals(packet.getTo()) && lastFrom.equals(packet.getFrom())) {
			Log.d("v2_packet" , "received this packet before") ;
		} else {
			Log.d("v2_packet" , "processPacket2 :"+packet.getPacketID()) ;
			if(packet.getPacketID() != null){
				lastPacketId = packet.getPacketID();
			}
			if(packet.getTo() != null){
				lastTo = packet.getTo();
			}
			if(packet.getFrom() != null){
				lastFrom = packet.getFrom();
			}
			if (packet instanceof Message) {
				Message message = (Message) packet;
				Log.d("v2_packet" , "processPacket3 :"+packet.getPacketID()) ;
				this.sessionManager.getContactManager().getCallManager().handleVideoMessage(message);
			} else if (packet instanceof IQ) {
			} else if (packet instanceof Presence) {
				Presence presence = (Presence) packet;
				this.sessionManager.getContactManager().onPresenceSubscription(presence);
			}
		}
	}
}
