/*
 * Timer task that, two seconds after the last key press, moves a field's pending multi-tap
 * character into its committed text, clears it and requests a view update.
 */
package com.evrizo.main.ui;

import com.evrizo.main.ui.graphics.DisplayController;

import java.util.TimerTask;

final class CommitTimerTask
        extends TimerTask {
    private final MultiTapField owner;

    CommitTimerTask(MultiTapField owner) {
        this.owner = owner;
    }

    public final void run() {
        MultiTapField.appendText(this.owner, MultiTapField.getPendingChar(this.owner));
        MultiTapField.setPendingChar(this.owner, "");
        DisplayController.updateView(2, null);
    }
}
