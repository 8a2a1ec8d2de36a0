package com.telratix.funnyclip.Utils;

import android.text.Html;

import com.telratix.funnyclip.Entity.Article;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
    public static final int FUNNY_TYPE_VIDEO = 0;
    public static final int FUNNY_TYPE_PICTURE = 1;
    public static final int FUNNY_TYPE_GIF = 2;

    /**
     * One list item of a page_N.htm:
     * {@code <li class="item"><a href="URL"><img src="PIC_URL"/>TITLE</a> <span class="view">N</span></li>}
     */
    private static final Pattern ITEM = Pattern.compile(
            "<li class=\"item\"><a href=\"([^\"]*)\"><img src=\"([^\"]*)\"/>(.*?)</a>\\s*<span class=\"view\">(\\d+)</span></li>");

    /**
     * Turns a list page into its articles, in page order. A page of another type has the same
     * form, so the type does not change the parsing. A null or foreign page gives an empty list.
     */
    public static List<Article> getTopics(String response, int type) {
        List<Article> topics = new ArrayList<Article>();
        if (response == null) {
            return topics;
        }
        Matcher m = ITEM.matcher(response);
        while (m.find()) {
            topics.add(new Article(unescape(m.group(1)), unescape(m.group(3)),
                    Integer.parseInt(m.group(4)), unescape(m.group(2))));
        }
        return topics;
    }

    private static String unescape(String html) {
        return Html.fromHtml(html).toString();
    }
}
