/*
 * Drives the home screen: two gallery shortcut buttons, a connect button and a list of up to three
 * saved cameras. Each camera is identified by a Wi-Fi network name, and the user can give it a
 * display alias. Names and aliases are loaded from PreferenceUtils in onCreate, changed in place
 * by the context-menu actions connect, rename and delete, and saved back after each change before
 * the adapter is refreshed. Connecting compares the current Wi-Fi name with the chosen row and
 * then launches MainActivity. The gallery thumbnails ask for storage permission first and are
 * redrawn by onRequestPermissionsResult once it is granted. The host activity must implement
 * Callbacks.
 */
package com.welvirel.actioncam;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.jalrorio.polaroidinstantshare.model.RemoteStorage;
import com.jalrorio.polaroidinstantshare.util.ImageUtils;
import com.welvirel.actioncam.fragments.dialogs.AlertDialogFragment;
import com.welvirel.actioncam.fragments.dialogs.TextInputDialogFragent;
import com.welvirel.actioncam.utils.ImageHelper;
import com.welvirel.actioncam.utils.PreferenceUtils;
import com.welvirel.actioncam.utils.WiFiUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A fragment showing the gallery shortcuts and the camera connect button.
 * <p/>
 * Activities containing this fragment MUST implement the {@link Callbacks}
 * interface.
 */
public class CameraInfoListFragment extends Fragment {

    private static final int REQUEST_CODE_CAMERA_INFO = 10001;
    private static final String TAG_ALERT = "alert";
    private static final String TAG_RENAME_CAMERA_DIALOG = "rename_camera_dialog";
    private static final String TAG_DELETE_CAMERA_CONFIRMATION_DIALOG = "delete_camera_confirmation_dialog";
    /**
     * The photo and video loaders use different request codes, so the permission result can re-run
     * just the loader that asked.
     */
    private static final int PERMISSIONS_REQUEST_SHOW_PHOTO_THUMB = 1;
    private static final int PERMISSIONS_REQUEST_SHOW_VIDEO_THUMB = 2;
    /**
     * A dummy implementation of the {@link Callbacks} interface that does
     * nothing. Used only when this fragment is not attached to an activity.
     */
    private static Callbacks sDummyCallbacks = new Callbacks() {
        @Override
        public void onAddCamera() {
        }
    };
    /**
     * Saved camera names, which are Wi-Fi network names compared with WiFiUtils.getWiFiName. An
     * entry's index is also its row position in the adapter.
     */
    List<String> cameraNames = null;
    /**
     * Maps a camera name to its display alias. A name with no key is shown as is.
     */
    HashMap<String, String> aliases = null;
    /**
     * Message code that LoadThumbnailThread posts to handler after it puts a bitmap in the shared
     * cache.
     */
    private static final int EVENT_UPDATE_LIST = 10002;
    /**
     * Single-thread executor created in onCreate, so any tasks given to it run one at a time.
     */
    ExecutorService executor;
    /**
     * Used to turn the thumbnail corner radius from pixels into density-independent units.
     */
    DisplayMetrics metrics = null;
    /**
     * The callback has no case for any message code and returns false, so each message also goes
     * on to the Handler's own handleMessage.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * The serialization (saved instance state) Bundle key representing the
     * activated item position.
     */
    private static final String STATE_ACTIVATED_POSITION = "activated_position";
    /**
     * The fragment's current callback object, which is notified when a
     * camera is being added.
     */
    private Callbacks mCallbacks = sDummyCallbacks;
    /**
     * Kept so that a permission result, which arrives after onCreateView, can redraw thumbnails
     * into the same view tree.
     */
    private View rootView;
    /**
     * Kept so that connect, rename and delete can call notifyDataSetChanged after they change
     * cameraNames or aliases.
     */
    private CameraInfoAdapter cameraInfoAdapter;
    /**
     * The current activated item position.
     */
    private int mActivatedPosition = ListView.INVALID_POSITION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executor = Executors.newSingleThreadExecutor();
        metrics = this.getResources().getDisplayMetrics();
        // Both collections are read once here and are the ones that later edits change and save
        // back.
        cameraNames = PreferenceUtils.loadCameraNames(getActivity());
        aliases = PreferenceUtils.loadAliases(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_camerainfo_list, null);
        ListView cameraList = (ListView) rootView.findViewById(R.id.camera_list);
        cameraList.setAdapter(cameraInfoAdapter = new CameraInfoAdapter());
        // A long press on a row opens the context menu, which onCreateContextMenu builds.
        registerForContextMenu(cameraList);

        View photoGalleryButton = rootView.findViewById(R.id.photo_gallery_button);
        View videoGalleryButton = rootView.findViewById(R.id.video_gallery_button);

        photoGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                startActivity(intent);
            }
        });

        videoGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GalleryActivity.class);
                // The photo button sends no extra, while this one asks GalleryActivity for tab
                // index 1.
                intent.putExtra("tab", 1);
                startActivity(intent);
            }
        });

        // Either call may start a permission request instead of drawing; the drawing is then
        // retried in onRequestPermissionsResult.
        showPhotoThumbnail(rootView);
        showVideoThumbnail(rootView);

        View tapConnect = rootView.findViewById(R.id.tap_connect);
        tapConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String wifi = WiFiUtils.getWiFiName(getContext());
                
                // Only checks that the device is online and on some Wi-Fi network. Unlike
                // onCameraConnect, it does not compare the network with the saved camera names.
                if (!WiFiUtils.isOnline(getContext()) || wifi == null){
                    AlertDialogFragment.New(getString(R.string.connection_error), getString(R.string.dialog_message_wrong_wifi)).show(getChildFragmentManager(), TAG_ALERT);
                } else {
                    startCameraInfoActivity();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, and READ_EXTERNAL_STORAGE is first in the array both
        // loaders request. If the user denies, nothing is redrawn.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_SHOW_PHOTO_THUMB: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showPhotoThumbnail(rootView);
                }
                return;
            }
            case PERMISSIONS_REQUEST_SHOW_VIDEO_THUMB: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    showVideoThumbnail(rootView);
                }
                return;
            }
        }
    }

    /**
     * Without read permission, asks for read and write storage permission and returns at once.
     * With permission, it queries the image IDs with no sort order and uses the first row the
     * provider returns. It builds that image's content URI, loads a thumbnail, crops it and rounds
     * its corners.
     */
    void showPhotoThumbnail(View rootView) {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_SHOW_PHOTO_THUMB);
        } else {


            String[] projection = {MediaStore.Images.Media._ID};
            ContentResolver cr = getActivity().getContentResolver();

            Cursor imagecursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);

            // If no images are found, the thumbnail keeps whatever image the layout gives it.
            if (imagecursor.moveToFirst()) {

                // Column 0 is the only column in the projection, the _ID.
                int imageId = imagecursor.getInt(0);

                final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        Integer.toString(imageId));

                Bitmap image = ImageUtils.loadPhotoThumbnailImage(getActivity(), uri.toString());
                if(image != null){
                    // The pixel dimension divided by density is cut down to a whole number. For
                    // example, 24.0 px at density 2.0 gives a radius of 12.
                    int radius = Float.valueOf(this.getResources().getDimension(R.dimen.thumbnail_radius) / metrics.density).intValue();

                    ImageView thumbnail = (ImageView) rootView.findViewById(R.id.photo_gallery_thumbnail);
                    if (thumbnail != null) {
                        // The bitmap is center-cropped with the numbers 90 and 120 before
                        // rounding. A layout without this view simply skips the drawing.
                        thumbnail.setImageBitmap(ImageHelper.getRoundedCornerBitmap(ImageHelper.scaleCenterCrop(image, 90, 120), radius));
                    }
                }
            }
            // The cursor is closed on both paths, whether or not a row was found.
            imagecursor.close();
        }
    }

    /**
     * Works like showPhotoThumbnail but reads the video table. Images.Media._ID names the same _id
     * column that video rows have.
     */
    void showVideoThumbnail(View rootView) {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_SHOW_VIDEO_THUMB);

        } else {

            String[] projection = {MediaStore.Images.Media._ID};
            ContentResolver cr = getActivity().getContentResolver();

            Cursor videocursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, null);

            // With no videos, the video thumbnail stays as the layout set it.
            if (videocursor.moveToFirst()) {

                int videoId = videocursor.getInt(0);

                final Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        Integer.toString(videoId));

                // Goes through the video thumbnail loader, because the URI points at a video row,
                // not an image.
                Bitmap image = ImageUtils.loadVideoThumbnailImage(getActivity(), uri.toString());
                if(image != null){
                    int radius = Float.valueOf(this.getResources().getDimension(R.dimen.thumbnail_radius) / metrics.density).intValue();

                    ImageView thumbnail = (ImageView) rootView.findViewById(R.id.video_gallery_thumbnail);
                    if (thumbnail != null) {
                        thumbnail.setImageBitmap(ImageHelper.getRoundedCornerBitmap(ImageHelper.scaleCenterCrop(image, 90, 120), radius));
                    }
                }
            }
            videocursor.close();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Restores the activated position only when it was saved; onSaveInstanceState writes it
        // only when it isn't INVALID_POSITION.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
            setActivatedPosition(savedInstanceState
                    .getInt(STATE_ACTIVATED_POSITION));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aMenuInfo) {
        super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) aMenuInfo;
        // The menu is built only for positions 0 to 2, matching the three rows getCount reports.
        if (menuInfo.position < 3) {
            getActivity().getMenuInflater().inflate(R.menu.context_menu_camera_info, aMenu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) aItem.getMenuInfo();
        // Connect acts on every row, an add-camera row adding the current Wi-Fi; rename and delete
        // act only on rows backed by a saved camera name.
        if (cameraNames != null && (menuInfo.position < cameraNames.size() || aItem.getItemId() == R.id.menu_camera_connect) && menuInfo.position < 3) {
            // Worked case: with two saved names, row 2 is an add row. Connect still runs there
            // because 2 < 3, but rename and delete are skipped because 2 < 2 is false.
            switch (aItem.getItemId()) {
                case R.id.menu_camera_connect:
                    onCameraConnect(menuInfo.position);
                    break;
                case R.id.menu_camera_rename:
                    onCameraRename(menuInfo.position);
                    break;
                case R.id.menu_camera_delete:
                    onCameraDelete(menuInfo.position);
                    break;
                default:
                    break;
            }
        }
        // The superclass result is returned whether or not an action ran above.
        return super.onContextItemSelected(aItem);
    }

    /**
     * The listener holds the row position. An empty alias is rejected with a toast, and any other
     * alias goes to renameCamera.
     */
    private void onCameraRename(final int aPosition) {
        TextInputDialogFragent.New(R.string.label_rename, R.string.label_done, android.R.string.cancel, new TextInputDialogFragent.OnInputReceivedListener() {
            @Override
            public void onInputReceived(String aAlias) {
                if (aAlias.length() > 0) {
                    renameCamera(aPosition, aAlias);
                } else {
                    Toast.makeText(getActivity(), "Name could not be empty", Toast.LENGTH_LONG).show();
                }
            }
        }).show(getChildFragmentManager(), TAG_RENAME_CAMERA_DIALOG);
    }

    private void onCameraDelete(final int aPosition) {
        // The confirmation message names the camera by its alias when it has one, otherwise by its
        // network name.
        String alias = aliases.get(cameraNames.get(aPosition));
        String cameraName = (alias != null) ? alias : cameraNames.get(aPosition);
        String message = String.format(getString(R.string.format_delete_camera_confirmation), cameraName);
        AlertDialogFragment.New(message, android.R.string.yes, android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface aDialogInterface, int aIndex) {
                // deleteCamera checks the position against the current list size again before
                // removing anything.
                deleteCamera(aPosition);
            }
        }).show(getChildFragmentManager(), TAG_DELETE_CAMERA_CONFIRMATION_DIALOG);
    }

    /**
     * The alias is stored under the camera name, not the row position, so it stays with the camera
     * when rows shift after a delete.
     */
    private void renameCamera(int aPosition, String aAlias) {
        if (cameraNames != null && aPosition < cameraNames.size()) {
            aliases.put(cameraNames.get(aPosition), aAlias);
            PreferenceUtils.saveCameraAliases(getActivity(), aliases);
            cameraInfoAdapter.notifyDataSetChanged();
        }
    }

    private void deleteCamera(int aPosition) {
        if (cameraNames != null && aPosition < cameraNames.size()) {
            // The alias must be removed before the name, because its key is read with
            // cameraNames.get(aPosition), which points at a different camera once the name is
            // gone. For example, with [A, B], deleting 0 leaves [B], and row 1 becomes an add row.
            aliases.remove(cameraNames.get(aPosition));
            cameraNames.remove(aPosition);
            PreferenceUtils.saveCameraNames(getActivity(), cameraNames);
            PreferenceUtils.saveCameraAliases(getActivity(), aliases);
            cameraInfoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Activities containing this fragment must implement its callbacks.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }

        // The cast is safe only because of the instanceof check above; onDetach later replaces it
        // with the dummy.
        mCallbacks = (Callbacks) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the active callbacks interface to the dummy implementation.
        mCallbacks = sDummyCallbacks;
    }

    /**
     * Handles three cases. With no Wi-Fi, it shows the wrong-Wi-Fi alert. On an add row, it adds
     * the current network when it is valid and not already saved. On a saved row, it connects only
     * when the current network matches that row. Example: with saved [CamA] and the phone on CamB,
     * row 0 asks the user to reconnect to CamA, while row 1 appends CamB and opens MainActivity.
     */
    private void onCameraConnect(int aPosition) {
        String wifiName = WiFiUtils.getWiFiName(getActivity());
        if (wifiName == null) {
            AlertDialogFragment.New(null, getString(R.string.dialog_message_wrong_wifi)).show(getChildFragmentManager(), TAG_ALERT);
        } else if (aPosition >= cameraNames.size()) {
            // The host is told before the network is checked, so it also hears about adds that are
            // then rejected.
            mCallbacks.onAddCamera();
            if (!WiFiUtils.isValidWiFiName(wifiName)) {
                AlertDialogFragment.New(null, getString(R.string.dialog_message_wrong_wifi)).show(getChildFragmentManager(), TAG_ALERT);
            } else if (cameraNames.contains(wifiName)) {
                AlertDialogFragment.New(null, getString(R.string.dialog_message_camera_exists)).show(getChildFragmentManager(), TAG_ALERT);
            } else {
                // The new name goes to the end of the list, which is the add row that was tapped,
                // so after the refresh that row shows the camera.
                cameraNames.add(wifiName);
                PreferenceUtils.saveCameraNames(getActivity(), cameraNames);
                cameraInfoAdapter.notifyDataSetChanged();
                startCameraInfoActivity();
            }
        } else {
            // The name check comes before the validity check, so a mismatch always gives the
            // reconnect message for the row's camera.
            if (!wifiName.equals(cameraNames.get(aPosition))) {
                String message = String.format(getString(R.string.format_reconnect_to_camera), cameraNames.get(aPosition));
                AlertDialogFragment.New(null, message).show(getChildFragmentManager(), TAG_ALERT);
            } else if (!WiFiUtils.isValidWiFiName(wifiName)) {
                AlertDialogFragment.New(null, getString(R.string.dialog_message_wrong_wifi)).show(getChildFragmentManager(), TAG_ALERT);
            } else {
                startCameraInfoActivity();
            }
        }
    }

    /**
     * Started for a result with REQUEST_CODE_CAMERA_INFO; onActivityResult only passes the result
     * to the superclass.
     */
    void startCameraInfoActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivityForResult(intent, REQUEST_CODE_CAMERA_INFO);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is written until setActivatedPosition has stored a real position.
        if (mActivatedPosition != ListView.INVALID_POSITION) {
            // Serialize and persist the activated item position.
            outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
        }
    }

    public void setActivateOnItemClick(boolean activateOnItemClick) {
    }

    /**
     * Stored only so that onSaveInstanceState can keep it across recreation.
     */
    private void setActivatedPosition(int position) {
        mActivatedPosition = position;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A callback interface that all activities containing this fragment must
     * implement. This mechanism allows activities to be notified when a
     * camera is being added.
     */
    public interface Callbacks {
        void onAddCamera();
    }

    /**
     * Always shows three rows. A row backed by a saved name is type 0, a camera row, and every
     * later row is type 1, an add-camera row. Example: with one saved name, row 0 is a camera and
     * rows 1 and 2 are add rows. A fourth saved name would get no row.
     */
    class CameraInfoAdapter extends BaseAdapter {

        public CameraInfoAdapter() {
            super();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // ListView reuses a convertView only for the same view type, so each branch inflates
            // its own layout only when nothing is recycled.
            int type = getItemViewType(position);
            if (type == 0) {
                // an existing camera
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.list_item_camera_info, null, false);
                }

                TextView nameView = (TextView) view.findViewById(R.id.name);
                String alias = aliases.get(getItem(position));
                nameView.setText((alias != null) ? alias : getItem(position).toString());

                ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                // The thumbnail is read from cameraThumbnails/<alias or name>.png on external
                // storage. Renaming a camera therefore changes which file is looked up.
                File path = new File(Environment.getExternalStorageDirectory().toString(), "cameraThumbnails");
                final String fileName = String.format("%s.png", (alias != null) ? alias : getItem(position).toString());
                File file = new File(path, fileName);

                Picasso.get()
                        .load(file)
                        .centerInside()
                        .fit()
                        .into(thumbnail);

                ToggleButton connectionState = (ToggleButton) view.findViewById(R.id.connection_state);
                // A row is marked connected when its name equals the current Wi-Fi name, which is
                // asked for again on every getView.
                boolean isConnected = getItem(position).equals(WiFiUtils.getWiFiName(getActivity()));

                connectionState.setChecked(isConnected);
                // The drawable is set to null when not connected, so a reused row doesn't keep an
                // old connected icon.
                connectionState.setCompoundDrawablesWithIntrinsicBounds((isConnected) ? getResources().getDrawable(R.drawable.icon_connected_checked) : null, null, null, null);

            } else if (type == 1) {
                // add a camera button
                if (view == null) {
                    view = getActivity().getLayoutInflater().inflate(R.layout.list_item_add_camera, null, false);
                }
            }

            return view;
        }

        @Override
        public int getItemViewType(int position) {
            // A null item means the position has no saved name, which makes it an add row.
            return (getItem(position) != null) ? 0 : 1;
        }

        @Override
        public Object getItem(int aPosition) {
            // Positions at or past the list size return null instead of throwing.
            return (aPosition < cameraNames.size()) ? cameraNames.get(aPosition) : null;
        }

        @Override
        public int getCount() {
            // Fixed at three rows, however many names are saved; the context-menu checks rely on
            // the same limit.
            return 3;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType returns, 0 and 1.
            return 2;
        }

        /**
         * Reads <cacheDir>/cameraThumbnails/<name>.png and decodes it. If that works, it stores
         * the bitmap in the shared RemoteStorage cache under the name and posts EVENT_UPDATE_LIST
         * to handler.
         */
        class LoadThumbnailThread implements Runnable {
            Context context;
            String name;

            public LoadThumbnailThread(String name, Context context) {
                super();
                this.context = context;
                this.name = name;

            }

            @Override
            public void run() {
                // Returns early when no shared cache has been set, which ActionCamApplication does
                // at start-up.
                if (RemoteStorage.getCache() == null) {
                    return;
                }
                // Load thumbnails from the cache directory.

                File root = context.getCacheDir();
                File path = new File(root, "cameraThumbnails");
                // When the directory is missing, this call creates it and loads nothing, so a
                // thumbnail can only load on a later run.
                if (!path.exists()) {
                    Log.e("NEW", "thumb dir exist");
                    path.mkdir();
                } else {

                    final File file = new File(path, String.format("%s.png", name));

                    Log.e("NEW", "thumb dir exist " + file.getAbsolutePath());
                    if (!file.exists()) {
                        Log.e("NEW", "no image file");
                    } else {
                        Bitmap btmp = BitmapFactory.decodeFile(file
                                .getAbsolutePath());
                        // decodeFile returns null when the file can't be decoded, and then nothing
                        // is cached or posted.
                        if (btmp == null) {
                            Log.e("NEW", "btmp null");
                        } else {
                            Log.e("NEW", "thumb bitmap " + btmp);
                            // Write thumbnail to local cache.
                            RemoteStorage.getCache().addBitmapToCache(name, btmp);
                            // The message is handled on the thread that owns handler, which is the
                            // thread that created the fragment.
                            handler.obtainMessage(EVENT_UPDATE_LIST).sendToTarget();
                        }
                    }
                }
            }

        }

    }

}
