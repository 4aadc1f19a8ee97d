package com.lorvatix.mobile.sipedit;

/** Shows one more character (a mask, or the real one for a moment) at the end of the field. */
final class ShowCharTask implements Runnable {
    private final SipEditText owner;
    private final String text;

    ShowCharTask(SipEditText owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override
    public void run() {
        // Appends at the end whatever the cursor position, then moves the cursor after it.
        owner.getText().append(text);
        owner.setSelection(owner.getText().length());
    }
}
