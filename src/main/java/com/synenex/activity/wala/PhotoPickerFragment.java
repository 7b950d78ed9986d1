/*
 * Shows the device's album images in a grid so the user can pick photos, and handles a photo just
 * taken with the camera. Album images load on a background task, and each one whose URL is already
 * in the host activity's list is marked selected. The adapter is then wrapped in a swing-in
 * animation and the loading view is switched to success. A camera result resolves the file path,
 * reads the image size from its header, adds the picture to the activity's list, returns that list
 * to the caller and finishes. Preview events from the activity's event manager remove or add items
 * in the underlying adapter.
 */
package com.synenex.activity.wala;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.synenex.AbsFragment;
import com.synenex.R;
import com.synenex.adapter.WalaPhotosAdapter;
import com.synenex.bean.common.Picture;
import com.synenex.mview.BigImagePreview;
import com.synenex.mview.CommonLoadView;
import com.synenex.util.AlbumHelper;
import com.synenex.util.CommonUtil;
import com.synenex.util.EventManager;
import com.synenex.util.Scheme;
import com.synenex.util.StringUtil;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends AbsFragment implements CommonLoadView.CommonLoadListener, EventManager.EventListener {

    // The initial delay of the animation in milliseconds
    private static final int INITIAL_DELAY_MILLIS = 300;

    /**
     * Loading indicator: started in initView and switched to success only when the load task
     * finishes.
     */
    private CommonLoadView commonLoadView;

    private GridView gridPhoto;

    /**
     * Animation wrapper around the WalaPhotosAdapter; camera handling and events reach the real
     * adapter through getDecoratedBaseAdapter. It stays null until the load task's onPostExecute
     * runs.
     */
    private SwingBottomInAnimationAdapter photoAdapter;

    /**
     * Passed to the adapter when it is built, so setBigPreview must be called before the load task
     * finishes for the adapter to receive it.
     */
    private BigImagePreview mImgBig;

    /**
     * Album pictures: created in initData, filled on the background thread, then handed to the
     * adapter on the main thread.
     */
    private ArrayList<Picture> imageList;

    /**
     * Request code that onActivityResult matches for camera captures.
     */
    public static final int IMAGE_FROM_CAMERA = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wala_photos, container, false);
        initView(view);
        return view;
    }

    /**
     * Runs from onCreateView, so both views exist before onActivityCreated starts the load task
     * that uses them.
     */
    private void initView(View view) {
        commonLoadView = (CommonLoadView) view.findViewById(R.id.tipRL);
        commonLoadView.setCommonLoadListener(this);
        commonLoadView.startLoad();
        gridPhoto = (GridView)view.findViewById(R.id.wala_photo_gridview);
    }

    /**
     * The list is created just before the task starts, so getImageList returns null until
     * onActivityCreated has run.
     */
    private void initData() {
        imageList = new ArrayList<Picture>();
        new ImageAsyncTask().execute();
    }

    private class ImageAsyncTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            AlbumHelper.getHelper().init(getActivity());
            imageList.addAll(AlbumHelper.getHelper().getImagesList(true));
            // Pictures count as already chosen when their URL strings are equal; the inner loop
            // stops at the first match, so duplicates in the activity's list mark an item only
            // once.
            List<Picture> photoList = ((WalaPhotosActivity) getActivity()).getImageList();
            for (int i=0; i<imageList.size(); i++) {
                Picture item = imageList.get(i);
                for (int j=0; j<photoList.size(); j++) {
                    Picture sel_item = photoList.get(j);
                    if (sel_item.getPictureUrl().equals(item.getPictureUrl())) {
                        item.setSelected(true);
                        break;
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The adapter gets the filled list, the grid and the preview view as they are at this
            // moment.
            photoAdapter = new SwingBottomInAnimationAdapter(new WalaPhotosAdapter(PhotoPickerFragment.this, imageList, gridPhoto, mImgBig));
            photoAdapter.setAbsListView(gridPhoto);
            // Delays the first swing-in animation by 300 ms.
            photoAdapter.getViewAnimator().setInitialDelayMillis(INITIAL_DELAY_MILLIS);
            gridPhoto.setAdapter(photoAdapter);
            commonLoadView.loadSuccess();
        }
    }

    public void setBigPreview(BigImagePreview bigImg) {
        mImgBig = bigImg;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((WalaPhotosActivity) getActivity()).eventManager.addEventListener(this, EventManager.Events.CAT_PHOTO_PREVIEW);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a cancelled capture, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case IMAGE_FROM_CAMERA:
                    // If the result intent is null, the URI the adapter holds is used instead;
                    // otherwise the intent's data URI is used.
                    Uri photoUri = data==null ? ((WalaPhotosAdapter)photoAdapter.getDecoratedBaseAdapter()).getPhotoUri() : data.getData();
                    if (photoUri != null) {
                        String realurl = StringUtil.getRealPathFromURI(photoUri, getActivity());
                        File f = new File(realurl);
                        Picture item = new Picture();
                        // The stored URL is the path wrapped in the file scheme, which the URL
                        // matching in the load task compares against.
                        item.setPictureUrl(Scheme.FILE.wrap(realurl));
                        if (f.exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Bounds-only decoding fills outWidth and outHeight from the file
                            // header without allocating pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(realurl, options);
                            int width = options.outWidth;
                            int height = options.outHeight;
                            item.setWidth(width);
                            item.setHeight(height);

                            ((WalaPhotosActivity)getActivity()).addToList(item);

                            Intent intent = new Intent(getActivity(), WalaAddActivity.class);
                            // The cast picks the Serializable overload of putExtra, and the whole
                            // list, including the new picture, goes back to the caller.
                            intent.putExtra("intent_photoinfo",
                                    (ArrayList<Picture>) ((WalaPhotosActivity)getActivity()).getImageList());
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        } else {
                            // Shown when the resolved path does not exist on disk; nothing is
                            // added and the activity stays open.
                            CommonUtil.showToast("无效文件");
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public ArrayList<Picture> getImageList() {
        return imageList;
    }

    @Override
    public void scrollToTop() {
    }

    @Override
    public void onEvent(int topic, int event, Object obj) {
        switch(topic) {
            // For topic 1001, event 1 passes a position for the adapter to remove and event 2
            // passes a count to the adapter's addItem; other topics and events are ignored.
            case 1001:
                if (event == 1) {
                    int position = (Integer) obj;
                    ((WalaPhotosAdapter)photoAdapter.getDecoratedBaseAdapter()).removeItem(position);
                } else if (event == 2) {
                    int cnt = (Integer) obj;
                    ((WalaPhotosAdapter)photoAdapter.getDecoratedBaseAdapter()).addItem(cnt);
                }
                break;
        }
    }

    @Override
    public void commonLoad() {
    }

}
