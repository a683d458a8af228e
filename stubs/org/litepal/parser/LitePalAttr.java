// Stand-in for LitePal's LitePalAttr (org.litepal), written for this project from its callers.
package org.litepal.parser;

import android.content.Context;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The settings of assets/litepal.xml:
 * <pre>
 * &lt;litepal&gt;
 *     &lt;dbname value="..."/&gt; &lt;version value="7"/&gt; &lt;storage value="internal"/&gt;
 *     &lt;list&gt; &lt;mapping class="model class name"/&gt; ... &lt;/list&gt;
 * &lt;/litepal&gt;
 * </pre>
 * Read once per context given to LitePal.initialize.
 */
public class LitePalAttr {

    private static final String CONFIG_FILE = "litepal.xml";

    private static LitePalAttr sInstance;

    private final Context context;
    private String dbName;
    private int version;
    private String storage = "internal";
    private final List<String> classNames = new ArrayList<>();

    private LitePalAttr(Context context) {
        this.context = context;
    }

    /**
     * Throws if the config cannot be read.
     */
    public static synchronized LitePalAttr getInstance() {
        Context context = LitePalApplication.getContext();
        if (sInstance == null || sInstance.context != context) {
            LitePalAttr attr = new LitePalAttr(context);
            attr.parse();
            sInstance = attr;
        }
        return sInstance;
    }

    public int getVersion() {
        return version;
    }

    public String getDbName() {
        return dbName;
    }

    /**
     * "internal" (the app's database folder) or "external".
     */
    public String getStorage() {
        return storage;
    }

    /**
     * The model classes listed under mapping, in file order.
     */
    public List<String> getClassNames() {
        return Collections.unmodifiableList(classNames);
    }

    private void parse() {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String tag = parser.getName();
                if ("dbname".equals(tag)) {
                    dbName = parser.getAttributeValue(null, "value").trim();
                } else if ("version".equals(tag)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("storage".equals(tag)) {
                    storage = parser.getAttributeValue(null, "value").trim();
                } else if ("mapping".equals(tag)) {
                    classNames.add(parser.getAttributeValue(null, "class").trim());
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot read assets/" + CONFIG_FILE + ": " + e.getMessage(), e);
        }
    }
}
