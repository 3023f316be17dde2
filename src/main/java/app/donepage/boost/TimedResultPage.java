/*
 * A result page that carries a timestamp; its text comes from decoded strings, and mask 8 leaves
 * checked false.
 */
package app.donepage.boost;

import lib.text.codec.Strings;

public final class TimedResultPage extends ResultPage {

    public final long timestamp;

    public TimedResultPage(long timestamp) {
        super(Strings.decode(""), Strings.decode(""), Strings.decode(""), false, 8);
        this.timestamp = timestamp;
    }
}
