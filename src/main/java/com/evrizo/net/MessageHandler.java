package com.evrizo.net;

import com.evrizo.main.screen.calendar.BoardView;
import com.evrizo.presets.PresetDefault;
import com.evrizo.presets.RequestPolicy;

import java.util.Vector;

/** The gateway session's outgoing side: the current mode and the commands waiting to be sent. */
public final class MessageHandler {
    private final BoardView view;
    private final Vector outgoing = new Vector();
    private RequestPolicy policy = new PresetDefault();

    public MessageHandler(BoardView view) {
        this.view = view;
    }

    public final void setPreset(RequestPolicy policy) {
        this.policy = policy;
    }

    public final RequestPolicy getPolicy() {
        return this.policy;
    }

    // queues the current mode
    public final void execute() {
        this.outgoing.addElement(this.policy);
    }

    public final void send(RequestPolicy policy) {
        this.setPreset(policy);
        this.execute();
    }

    public final void send(String command, boolean flag, Object extra) {
        this.outgoing.addElement(new Object[] { command, flag ? Boolean.TRUE : Boolean.FALSE, extra });
    }
}
