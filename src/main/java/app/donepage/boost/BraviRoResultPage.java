/*
 * Builds the phone-boost result page from string resources for its title and description. It
 * passes mask 8 so that checked starts false, and it records the given timestamp.
 */
package app.donepage.boost;

import com.oh.app.R;

import lib.text.codec.Strings;
import app.shared.util.resources.text.ResourceText;

public final class BraviRoResultPage extends ResultPage {

    public final long timestamp;

    public BraviRoResultPage(long timestamp) {
        super(Strings.decode(""), ResourceText.getString(R.string.phone_boost_title), ResourceText.getString(R.string.phone_boost_result_content_desc), false, 8);
        this.timestamp = timestamp;
    }
}
