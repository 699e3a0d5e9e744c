/*
 * Loads the clip list from res/xml/virtual_girl_items.xml into items, which subclasses such as
 * VGirlVisible read, so initialize must run before anything reads items.
 */
package net.brironix.app.playboy.lib.crm;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.brironix.app.mediaviewer.R;

import org.xmlpull.v1.XmlPullParser;

/**
 * The clips that can be shown, one {@code <item name="…" weather="…"/>} each in
 * res/xml/virtual_girl_items.xml.
 */
public class VisibleRes {
    private static final String TAG = VisibleRes.class.getSimpleName();

    protected final List<Item> items = new ArrayList<Item>();
    private final Context context;

    protected VisibleRes(Context context) {
        this.context = context;
    }

    public static VisibleRes createInstance(Context context) {
        return new VisibleRes(context);
    }

    public void initialize() {
        // Clearing first lets initialize be called again without doubling the list.
        items.clear();
        XmlResourceParser parser = context.getResources().getXml(R.xml.virtual_girl_items);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // A missing or unknown weather attribute makes valueOf throw, which ends the
                    // parse; items added before that point stay in the list.
                    items.add(new Item(parser.getAttributeValue(null, "name"),
                            Item.Weather.valueOf(parser.getAttributeValue(null, "weather"))));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "read virtual_girl_items error", e);
        } finally {
            // The parser is closed on success and on error alike.
            parser.close();
        }
    }
}
