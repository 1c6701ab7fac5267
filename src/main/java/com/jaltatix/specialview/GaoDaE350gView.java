/*
 * Builds two large lines, white on black, that stay empty until updateContentView fills them from
 * PocService state; the view does not redraw itself, so each change of group or talker needs
 * another call to updateContentView.
 */
package com.jaltatix.specialview;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.PocService;
import com.jaltatix.R;

/**
 * The screen of the GaoDa E350G (VersionType 390): the view itself, with the active group on
 * top and the talker (or the idle text) below, in large type.
 */
public class GaoDaE350gView extends LinearLayout {
    private MainView mainView;
    private TextView TextView_group;
    private TextView TextView_talk;

    public GaoDaE350gView(MainView mainView) {
        super(mainView);
        this.mainView = mainView;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        TextView_group = newLine();
        TextView_talk = newLine();
        addView(TextView_group);
        addView(TextView_talk);
    }

    /**
     * Both lines share one style (white, 24sp, centred, kept to one line), so a long group or
     * talker name never pushes the talk line off the screen.
     */
    private TextView newLine() {
        TextView textView = new TextView(mainView);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    public void updateContentView(String talkInfo) {
        PocService service = mainView.getService();
        // With no bound service the lines keep whatever they last showed.
        if (service == null) {
            return;
        }
        if (!service.isOnLine()) {
            TextView_group.setText(service.getString(R.string.nowIsNotLogged));
            // While offline only the passed talkInfo can show, since the service's own talk info
            // is not asked for.
            TextView_talk.setText(talkInfo != null ? talkInfo : service.getString(R.string.offline));
            return;
        }
        TextView_group.setText(service.isInGroup() ? service.GetActiveGroupName() : service.getString(R.string.notInGroup));
        // The service's talk info takes precedence over the passed talkInfo; with neither, the
        // free-to-speak text shows.
        String talk = service.getTalkInfo() != null ? service.getTalkInfo() : talkInfo;
        TextView_talk.setText(talk != null ? talk : service.getString(R.string.FreeRightOfSpeech));
    }
}
