/*
 * Builds the list screen. It creates a new shared row adapter, opens the detail pager at a tapped
 * row, and uses a radio group to pick the content type. Each load fetches page_1.htm under the
 * chosen type's base address through the app's Volley queue, parses it with Utils.getTopics and
 * replaces the rows, but only while that type is still selected. The static index, typeFunny and
 * mAdapter outlive the fragment, so a rebuilt view keeps the last type, and DetailFragment reads
 * mAdapter for its page count.
 */
package com.telratix.funnyclip.UI.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.soldarix.lib.kbase.fragment.KScreenFragment;
import com.telratix.funnyclip.Adapter.FunnyAdapter;
import com.telratix.funnyclip.FunnyApplication;
import com.telratix.funnyclip.R;
import com.telratix.funnyclip.Utils.Utils;

/**
 * The list screen: page 1 of the chosen type, one row an article.
 */
public class BaseFragment extends KScreenFragment {
    /** The page last loaded into mAdapter. */
    public static int index = 1;
    /** One of Utils.FUNNY_TYPE_VIDEO, FUNNY_TYPE_PICTURE, FUNNY_TYPE_GIF. */
    public static int typeFunny = Utils.FUNNY_TYPE_VIDEO;
    /** The rows of the list, shared with the detail pager. */
    public static FunnyAdapter mAdapter;

    @Override
    protected View onCreateBodyView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        // Each view build replaces the shared adapter, and DetailFragment takes its page count
        // from whichever adapter was built last.
        mAdapter = new FunnyAdapter(getActivity());
        ListView listView = (ListView) view.findViewById(R.id.list_funny);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position becomes the pager page to open.
                openNextFragment(DetailFragment.newInstance(position));
            }
        });
        RadioGroup types = (RadioGroup) view.findViewById(R.id.group_type);
        // The check is made before the listener is set, so restoring the saved type does not start
        // a second load. Any value other than GIF or PICTURE shows video.
        types.check(typeFunny == Utils.FUNNY_TYPE_GIF ? R.id.type_gif
                : typeFunny == Utils.FUNNY_TYPE_PICTURE ? R.id.type_picture : R.id.type_video);
        types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                typeFunny = checkedId == R.id.type_gif ? Utils.FUNNY_TYPE_GIF
                        : checkedId == R.id.type_picture ? Utils.FUNNY_TYPE_PICTURE : Utils.FUNNY_TYPE_VIDEO;
                // The last type's rows go at once, so a failed load leaves no rows of another type.
                mAdapter.setData(null);
                loadFirstPage();
            }
        });
        loadFirstPage();
        return view;
    }

    private void loadFirstPage() {
        // Any type other than GIF or PICTURE falls back to the video base address.
        String key = typeFunny == Utils.FUNNY_TYPE_GIF ? "FUNNY_GIF"
                : typeFunny == Utils.FUNNY_TYPE_PICTURE ? "FUNNY_PICTURE" : "FUNNY_VIDEO";
        // The type is captured at request time so the answer can be compared with the current
        // type. For example, after picking GIF and then picture before the GIF answer arrives, GIF
        // differs from PICTURE and the GIF answer is dropped.
        final int type = typeFunny;
        // Gives, for example, the server address plus "gif/page_1.htm".
        String url = FunnyApplication.getInstance().getMyStore().getString(key) + "page_1.htm";
        FunnyApplication.getInstance().getRequestQueue().add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer for a type the user has left is dropped.
                if (type == typeFunny) {
                    index = 1;
                    mAdapter.setData(Utils.getTopics(response, type));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No toast is shown once the fragment has left its activity. There is no retry,
                // and the rows stay as they were, which is empty right after a type switch.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.check_connection, Toast.LENGTH_LONG).show();
                }
            }
        }));
    }
}
