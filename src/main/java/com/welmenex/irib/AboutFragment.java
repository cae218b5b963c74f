/*
 * Builds the about dialog as a title-less DialogFragment. onCreate sets the style, and then
 * onCreateView inflates the layout and fills in a version line and a logo that opens a website in
 * the browser. Google Play builds also get their own footer text.
 */
package com.welmenex.irib;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.yrajabi.Flavor;

public final class AboutFragment extends android.support.v4.app.DialogFragment {
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);

        TextView textView = (TextView) view.findViewById(R.id.about_version_text);
        // The version number is written here as a literal, and the same number also appears in
        // AppUtils.getFeedbackInfo.
        textView.setText(getString(R.string.version_text) + " 7.2.4");

        view.findViewById(R.id.about_logo_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("http://www.studio.example"));
                startActivity(browserIntent);
            }
        });

        // Google Play builds show their own footer text
        if (Flavor.GOOGLE_PLAY) {
            TextView licenseText = (TextView) view.findViewById(R.id.about_footer);
            // setTextOrHide hides the footer instead if that string is empty.
            AppUtils.setTextOrHide(licenseText, getString(R.string.about_text_in_googleplay));
        }
        return view;
    }
}
