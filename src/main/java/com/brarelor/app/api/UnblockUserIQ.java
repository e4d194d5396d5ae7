/*
 * Sends the matching XMPP unblock request as a Smack IQ, naming one user by an XML-escaped id
 * joined to a fixed server domain, with the same element layout as the block request.
 */
package com.brarelor.app.api;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

final class UnblockUserIQ extends IQ {
    private String jid = null;
    UnblockUserIQ(String jid) {
        this.jid = jid;
    }
    @Override
    public String getChildElementXML() {
        return "<unblock xmlns='urn:xmpp:blocking'><item jid='"+StringUtils.escapeForXML(jid)+"@chat.messenger.example'/></unblock>"; 
    }
    @Override 
    public String getPacketID() {
        return "block1";
    }
}
