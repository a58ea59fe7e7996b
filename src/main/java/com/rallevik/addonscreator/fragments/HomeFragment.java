/*
 * Shows the home screen: a list of add-ons found in a public storage folder, an image slider
 * fetched over the network, and a button that starts add-on creation. onCreateView inflates the
 * layout and binds the views, then scans the folder and sends the slider request. onResume
 * rescans, so the list reflects folder changes made while the fragment was away. Each scan reads
 * every listed entry's data_header.txt and pack_icon.png into MainItem rows for MainAddonAdapter.
 * The create button checks storage write permission first and asks for it when missing; the create
 * activity is started for result once the permission is held.
 */
package com.rallevik.addonscreator.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.rallevik.addonscreator.R;
import com.rallevik.addonscreator.activities.CreateAddonActivity;
import com.rallevik.addonscreator.adapters.MainAddonAdapter;
import com.rallevik.addonscreator.adapters.SliderAdapter;
import com.rallevik.addonscreator.config.Constant;
import com.rallevik.addonscreator.models.MainItem;
import com.rallevik.addonscreator.models.SliderItem;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment  implements View.OnClickListener {


    private Button btn_create;
    private TextView empty_view;
    private View view;
    private RecyclerView rv;
    /**
     * Set by createMainMenuList to each scanned entry in turn, so after a scan it holds the last
     * entry listed, or keeps its old value when nothing is listed.
     */
    private File currentMainMenuFile;
    private MainAddonAdapter adapter;
    /**
     * FILE_REQUEST_CODE tags the storage permission request and is matched in
     * onRequestPermissionsResult; CREATE_ADDON_CODE tags the launch of the create activity.
     */
    private int CREATE_ADDON_CODE = 434,FILE_REQUEST_CODE = 973;
    private SliderView sliderView;
    private SliderAdapter sAdapter;
    private RequestQueue requestQueue;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so fields such as requestQueue
        // survive; onCreateView still rebuilds the views and reruns both loads.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run first: getAddonList and getSlider use rv, empty_view and sliderView, which
        // initView assigns.
        initView();
        getAddonList();
        getSlider();
        getActivity().getWindow().setStatusBarColor(getActivity().getColor(R.color.colorAccentDark));

        return view;
    }


    private void initView() {
        rv = view.findViewById(R.id.rv_addons);
        btn_create = view.findViewById(R.id.btn_create);
        sliderView = view.findViewById(R.id.imageSlider);
        empty_view = view.findViewById(R.id.empty_view);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setHasFixedSize(true);
        btn_create.setOnClickListener(this);
    }

    /**
     * Builds a new adapter from a fresh scan on every call, so repeated calls from onCreateView
     * and onResume never append to an older list.
     */
    private void getAddonList() {
        ArrayList<MainItem> list;
        // From KitKat on, the folder lives under the public Documents directory; earlier releases
        // use Downloads.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
           list= createMainMenuList(new File(Environment.getExternalStoragePublicDirectory(
                   Environment.DIRECTORY_DOCUMENTS), "AddonsCreator"));
        } else {
            list= createMainMenuList(new File(Environment.getExternalStoragePublicDirectory(
                     Environment.DIRECTORY_DOWNLOADS), "AddonsCreator"));
        }

        // With no add-ons the list is hidden and the empty message shown; otherwise the reverse.
        if(list.isEmpty()){
            rv.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
        }

        adapter = new MainAddonAdapter(getContext(),
                list,
                getActivity().getIntent());


        rv.setAdapter(adapter);

    }


    protected void getSlider() {
        // Stays hidden until a non-empty slide list arrives, so failures and empty replies leave
        // no blank slider on screen.
        sliderView.setVisibility(View.GONE);
        // One request queue serves every view of this retained fragment; onDestroy stops it.
        if (requestQueue == null) requestQueue = Volley.newRequestQueue(view.getContext());
        String url = Constant.GET_SLIDER_URL;
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        List<SliderItem> slides;
                        try {
                            // Expects a JSON array of SliderItem objects; malformed JSON ends the
                            // callback with the slider still hidden.
                            slides = gson.fromJson(response, new TypeToken<List<SliderItem>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            return;
                        }
                        // An empty body parses to null; like a malformed one, it keeps the slider hidden.
                        if (slides == null) return;
                        sAdapter = new SliderAdapter(view.getContext());
                        sAdapter.addList(slides);
                        // The adapter is built even for an empty list, but it is attached and
                        // shown only when there are slides; configSlider starts cycling after it
                        // is attached.
                        if (!slides.isEmpty()) {
                            sliderView.setSliderAdapter(sAdapter);
                            sliderView.setVisibility(View.VISIBLE);
                            configSlider();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        sliderView.setVisibility(View.GONE);
                    }
                }

        );
        requestQueue.add(request);
    }


    /**
     * Sets the indicator style, transition and colours, then starts auto-cycling back and forth
     * every 4 seconds; it is called only once an adapter is attached.
     */
    private void configSlider() {
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds
        sliderView.startAutoCycle();
    }


    private void startActivity() {
        // Without write permission, shows a toast and, on Android M and later, asks for it under
        // FILE_REQUEST_CODE; a grant delivered to onRequestPermissionsResult launches the creator
        // there. Below M nothing further happens.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {

            Toast.makeText(getContext(), "Requesting Permission", Toast.LENGTH_LONG).show();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getActivity().requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, FILE_REQUEST_CODE);
            }
        } else {
            // With the permission held, launches the creator for result under CREATE_ADDON_CODE.
            Intent intent = new Intent(getActivity(), CreateAddonActivity.class);
            getActivity().startActivityForResult(intent, CREATE_ADDON_CODE);
        }

    }


    /**
     * Decodes at ARGB_8888. Any exception, such as a missing pack_icon.png, is logged and yields
     * null, and decodeStream returns null for undecodable data, so callers get null instead of an
     * error.
     */
    public Bitmap getBitmap(String filePath) {
        try {
            File f = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            FileInputStream in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return b;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Lists the direct entries of file and turns each qualifying one into an ADOON_MENU item with
     * its icon, name and description. A missing folder is created if possible, with only a toast
     * on failure; listFiles then returns null, giving an empty list.
     */
    public ArrayList<MainItem> createMainMenuList(File file) {
        ArrayList<MainItem>menu = new ArrayList<>();
        File[] fileArr;
        if (!file.exists()) {
            if (!file.mkdirs())
                Toast.makeText(getContext(), "Directory does not exist, please use a directory that does", Toast.LENGTH_LONG).show();
        }
        fileArr = file.listFiles();
        if (fileArr != null) {
            for (File addonFolder : fileArr) {
                currentMainMenuFile = addonFolder;
                File dataHeader = new File(currentMainMenuFile, "data_header.txt");
                File packIcon = new File(currentMainMenuFile, "pack_icon.png");
                // readTextFile swallows read errors, so a missing header file does not stop the
                // scan.
                String header = readTextFile(dataHeader);
                // Example: header "Ships_v1_Adds boats" splits into three parts, giving name
                // "Ships" and description "Adds boats"; the middle part is not used.
                String[] headerParts = header.split("_");
                // only folders whose header has name, and description in the third part
                if (currentMainMenuFile.getAbsolutePath().lastIndexOf('.') == -1 && headerParts.length > 2) {
                    menu.add(new MainItem(getBitmap(packIcon.toString()),headerParts[0],headerParts[2],MainItem.MenuType.ADOON_MENU));
                }
            }
        }
        return menu;
    }


    /**
     * Joins lines with no separator, because readLine drops line endings: the lines "A_b" and "_c"
     * read as "A_b_c". On an IOException it logs the error and returns whatever was read so far.
     */
    public String readTextFile(File data) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new FileReader(data));
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
            }
            reader.close();
        } catch (IOException catchText) {
            catchText.printStackTrace();
        }
        return text.toString();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which matches the single permission requested; a
        // denial or any other request code does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == FILE_REQUEST_CODE) {
                Intent startAddon = new Intent(getContext(), CreateAddonActivity.class);
                startActivityForResult(startAddon, CREATE_ADDON_CODE);
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume so the list matches the folder's current contents.
        getAddonList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null-guarded because the queue exists only after getSlider has run; since the instance
        // is retained, this runs on final destruction, not on each rotation.
        if (requestQueue != null) requestQueue.stop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_create){
            startActivity();
        }
    }

}
