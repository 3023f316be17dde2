/*
 * Robolectric tests that the about screen and the first-launch consent dialog both lead to the
 * privacy policy and terms pages. The about test clicks each row, checks the started intent's
 * class, then builds the page from that very intent to confirm the page loaded something into its
 * web view. The consent test reads the clickable spans in the dialog body, clicks each, and
 * matches the started page to the text the span covers.
 */
package com.oh.app.modules.aboutwe;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.oh.app.R;
import com.oh.app.enter.EnterActivity;
import com.oh.app.view.OhWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutWeTest {

    @Test
    public void aboutOpensPrivacyPolicyAndTerms() {
        AboutWeActivity about = Robolectric.buildActivity(AboutWeActivity.class).setup().get();
        String version = ((TextView) about.findViewById(R.id.versionNameTextView)).getText().toString();
        // The label must end with " 1.0"; the label itself is the failure message, so a mismatch
        // shows what was read.
        assertTrue(version, version.endsWith(" 1.0"));

        about.findViewById(R.id.privacyLinear).performClick();
        Intent privacy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyAgreementActivity.class.getName(), privacy.getComponent().getClassName());
        // Building the page from the captured intent runs it exactly as the about screen launched
        // it.
        PrivacyAgreementActivity privacyPage = Robolectric.buildActivity(PrivacyAgreementActivity.class, privacy).setup().get();
        // the page hands its (hidden) content to the web view
        assertNotNull(shadowOf(((OhWebView) privacyPage.findViewById(R.id.webView)).webView).getLastLoadedUrl());

        about.findViewById(R.id.termsOfServiceLinear).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(TermsOfServiceActivity.class.getName(), terms.getComponent().getClassName());
        TermsOfServiceActivity termsPage = Robolectric.buildActivity(TermsOfServiceActivity.class, terms).setup().get();
        assertNotNull(shadowOf(((OhWebView) termsPage.findViewById(R.id.webView)).webView).getLastLoadedUrl());
    }

    @Test
    public void consentDialogLinksOpenPrivacyPolicyAndTerms() {
        // Setting up EnterActivity shows the consent dialog, taken here as the latest dialog
        // shown.
        EnterActivity enter = Robolectric.buildActivity(EnterActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView body = dialog.findViewById(R.id.body_label);
        Spanned text = (Spanned) body.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links, one for each page.
        assertEquals(2, links.length);
        // each link is the whole name inside its quote marks
        String privacy = enter.getString(R.string.enter_guide_privacy_policy);
        String terms = enter.getString(R.string.enter_guide_terms_of_service);
        for (ClickableSpan link : links) {
            String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // A link's text wrapped in quote marks must equal one of the two string resources;
            // which one it equals decides the page expected next.
            boolean isPrivacy = ('"' + linked + '"').equals(privacy);
            assertTrue(linked, isPrivacy || ('"' + linked + '"').equals(terms));
            // Clicking the span starts the page from enter, so the next intent on enter's shadow
            // belongs to this link.
            link.onClick(body);
            Class<?> page = isPrivacy ? PrivacyAgreementActivity.class : TermsOfServiceActivity.class;
            assertEquals(page.getName(), shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
