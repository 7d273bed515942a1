/*
 * Lets the user pick a picture from a grid and reports the choice to the calling screen. The grid
 * holds four built-in images, then photos added from the device, then a final add tile. The
 * checked grid position is kept in currentSelectId and stored through LocalStorage on each click.
 * chosePic writes the chosen type and image and returns result 0x07 with an isChange flag. Tapping
 * the add tile asks for camera and storage permissions and opens a content picker;
 * onActivityResult turns the returned Uri into a file path through getPath and appends it to
 * picList, which the adapter draws.
 */
package com.belrenor.first;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.util.ArrayList;

import tool.LocalStorage;

public class SelectPicActivity extends AppCompatActivity {
    private static final String TAG = "MVPT-SelectPicActivity";
    /**
     * Key under which the checked grid position is stored, so onCreate can restore the radio
     * check.
     */
    private static final String CURRENT_SELECTED_INDEX = "current_selected_index";
    /**
     * Key of the stored list of added photo paths. The list is read in onCreate and written back
     * whenever it changes.
     */
    private static final String PIC_LIST = "pic_list";

    // 从相册选取图片的请求码
    private static final int PHOTO_FROM_GALLERY = 1;

    private GridView gridView;
    /**
     * Built-in images in grid order. The last entry is the add tile rather than a choosable
     * picture, so only the first length - 1 entries are selectable and photo positions start at
     * picIds.length - 1.
     */
    private int[] picIds = {R.mipmap.me3,R.mipmap.me0,R.mipmap.me1,R.mipmap.me2, R.mipmap.add_pic};
    /**
     * Paths of added photos. Entry k is drawn at grid position k + picIds.length - 1, so with the
     * five ids above entry 0 sits at position 4.
     */
    private ArrayList<String> picList = new ArrayList<>();
    private ImageAdapter imageAdapter;
    /**
     * Grid position of the checked cell. Changing it alone does not change the stored choice;
     * chosePic commits it.
     */
    private int currentSelectId = 0;

    /**
     * Commits the checked cell and closes. isChange is false only when the stored choice already
     * names the same picture, so the caller can tell whether anything changed.
     */
    public void chosePic(View view) {
        Log.d(TAG, "chosePic");

        boolean isChange = true;

        String type = LocalStorage.getString("select_type");

        int PicID = LocalStorage.getInt("selected_picture_mipid");
        String picPath = LocalStorage.getString("selected_picture_path");

        // Positions from picIds.length - 1 upward are photos. With five ids, position 5 maps to
        // picList index 5 - 5 + 1 = 1.
        if(currentSelectId >= picIds.length - 1)
        {
            Log.d(TAG, " chosePic in photo");
            // 进入photo选择界面：类型和图片都没变则未改变
            if (type.equals("picList") && picPath.equals(picList.get(currentSelectId - picIds.length + 1))) isChange = false;
            LocalStorage.setString("select_type", "picList");
            LocalStorage.setString("selected_picture_path", picList.get(currentSelectId - picIds.length + 1));

        }
        else
        {
            // 进入picId选择界面
            if (PicID == -1) {
                if (currentSelectId == 0) isChange = false;
            } else {
                if (PicID == picIds[currentSelectId]) isChange = false;
            }
            // 由photo换回picId：类型变了则改变
            if (type.equals("picList")) isChange = true;

            LocalStorage.setString("select_type", "picId");
            LocalStorage.setInt("selected_picture_mipid", picIds[currentSelectId]);

        }
        // The result reuses the launching intent, with isChange added to its extras.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChange",isChange);
        intent.putExtras(bundle);
        setResult(0x07,intent);
        finish();
    }
    /**
     * The back key closes without writing any stored choice. It reports isChange false under the
     * same result code 0x07.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isChange",false);
                    intent.putExtras(bundle);
                    setResult(0x07,intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "get activity result");
        // Only the gallery request started from the add tile is handled here. data is null when
        // the picker returns nothing.
        if (requestCode == PHOTO_FROM_GALLERY) {
            Log.d(TAG, "获得到图片");
            String path;
            if (requestCode == PHOTO_FROM_GALLERY && data != null) {
                path = getPath(data.getData());
                // A Uri that gives no path, and paths already in the list, are not added. The
                // updated list is saved at once so it survives a restart.
                if (path != null && !picList.contains(path)) {
                    picList.add(path);
                    Log.d(TAG, "save selectPic");
                    LocalStorage.setList(PIC_LIST, picList);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Turns a picked Uri into a file system path, or returns null for any Uri form not handled
     * below. Media document ids have the form type:number, and the number after the colon selects
     * a row of external images. Downloads documents are looked up in the public downloads table.
     * Plain content Uris are queried as they are, and file Uris give their own path.
     */
    private String getPath(Uri uri){
        String path = null;
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                path = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority()) && documentId.matches("\\d+")) {
                // Only a numeric downloads document id is a row of the public downloads; any other
                // form gives no path.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                path = getImagePath(contentUri, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }
    /**
     * Reads the DATA column of the first row matching selection. Returns null when the query gives
     * no cursor or no rows, and closes any cursor it gets.
     */
    private String getImagePath(Uri uri, String selection) {
    String path = null;
    Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
    if (cursor != null) {
        if (cursor.moveToFirst()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        }
        cursor.close();
    }
    return path;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate>>>>>>>>>>>>>>>>");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pic);
        gridView = findViewById(R.id.gridview);
        // The stored list may be absent; the null check below then starts an empty one.
        picList = (ArrayList<String>) LocalStorage.getList(PIC_LIST);
        // A negative stored index falls back to position 0, the first built-in image.
        currentSelectId = LocalStorage.getInt(CURRENT_SELECTED_INDEX) >= 0 ? LocalStorage.getInt(CURRENT_SELECTED_INDEX) : 0;

        if (null == picList) {
            picList = new ArrayList<>();
            Log.d(TAG, "get selectPic , it is null");
        } else {
            Log.d(TAG, "get selectPic and size is" + picList.size());
        }

        imageAdapter = new ImageAdapter(this);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The last position is the add tile. For example, picIds.length 5 with 2 photos
                // puts it at position 6.
                if (i == picIds.length + picList.size() - 1) {
                    // The picker opens only once both permissions are granted. A refusal shows a
                    // toast and leaves the grid as it was.
                    SoulPermission.getInstance().checkAndRequestPermissions(
                            Permissions.build(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            new CheckRequestPermissionsListener() {
                                @Override
                                public void onAllPermissionOk(Permission[] allPermissions) {
                                    Log.d(TAG, "所有权限都有了");
                                    Intent intent = new Intent();
                                    intent.setType("image/*");
                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                    // The picked image comes back through onActivityResult under
                                    // PHOTO_FROM_GALLERY.
                                    startActivityForResult(intent, PHOTO_FROM_GALLERY);
                                }

                                @Override
                                public void onPermissionDenied(Permission[] refusedPermissions) {
                                    Toast.makeText(SelectPicActivity.this, "请同意访问相册的权限", Toast.LENGTH_LONG).show();
                                }
                            });
                } else {
                    // Clicking the checked cell again does nothing. Any other cell is checked,
                    // stored, and the grid is redrawn to move the radio check.
                    if (currentSelectId != i) {
                        currentSelectId = i;
                        LocalStorage.setInt(CURRENT_SELECTED_INDEX, currentSelectId);
                        imageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Views of one grid cell, looked up once when the cell is inflated and kept as its tag, so
     * recycled cells skip findViewById.
     */
    private class GridHolder {
        ImageView picture_view;
        RadioButton radio_button;
    }

    /**
     * Draws built-in images, then photos decoded from picList, then the add tile. It reads picIds,
     * picList and currentSelectId straight from the activity.
     */
    public class ImageAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater inflater ;

        public ImageAdapter(Context c) {
            mContext = c;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridHolder gridHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.gridview_item, null);
                gridHolder = new GridHolder();
                gridHolder.picture_view = view.findViewById(R.id.picture_view);
                gridHolder.radio_button = view.findViewById(R.id.radio_button);

                // Cells are square, half the screen width less 150 pixels. A 1080-pixel-wide
                // display gives 540 - 150 = 390.
                int width = SelectPicActivity.this.getWindowManager().getDefaultDisplay().getWidth();
                int block = 150;
                int size = (width / 2) - block;

                RelativeLayout.LayoutParams lProParams = new RelativeLayout.LayoutParams(size,size );
                gridHolder.picture_view.setLayoutParams(lProParams);
                gridHolder.picture_view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setTag(gridHolder);
            } else {
                gridHolder = (GridHolder)view.getTag();
            }

            if (i == currentSelectId) {
                gridHolder.radio_button.setChecked(true);
            }else {
                gridHolder.radio_button.setChecked(false);
            }

            // The list is stored each time a cell is drawn, which also saves a removal made
            // further down during an earlier call.
            LocalStorage.setList(PIC_LIST, picList);
            if (picList.size() == 0) {// 正常情况下不会进入这一段，除非内存中并没有被存入图片列表的数据
                // With no photos, position picIds.length - 1 is the add tile and hides its radio
                // button.
                if (i <= picIds.length-2) {
                    gridHolder.picture_view.setImageResource(picIds[i]);
                    gridHolder.radio_button.setVisibility(View.VISIBLE);
                } else {
                    gridHolder.picture_view.setImageResource(picIds[picIds.length-1]);
                    gridHolder.radio_button.setVisibility(View.GONE);
                }
            } else {
                if (i <= picIds.length-2) { // 内置图片无法删除所以此处仍然显示单选radioButton组件
                    gridHolder.picture_view.setImageResource(picIds[i]);
                    gridHolder.radio_button.setVisibility(View.VISIBLE);
                } else if (i > picIds.length-2 && i < picIds.length + picList.size() - 1) {
                    gridHolder.radio_button.setVisibility(View.VISIBLE);
                    String path = picList.get(i - picIds.length + 1);
                    if (null != path && !path.equals("")) {
                        Bitmap bitmap = BitmapFactory.decodeFile(path);
                        // A file that no longer decodes is dropped from the list. The grid is then
                        // redrawn so later positions shift down by one, the checked one with them;
                        // a dropped checked picture gives way to the first built-in image.
                        if(bitmap == null ){
                            picList.remove(i+1 - picIds.length);
                            if (currentSelectId >= i) {
                                // For example, with five ids the photo at position 5 fails while
                                // position 6 is checked, so the check moves to 5. Had position 5
                                // itself been checked, the check would go to 0.
                                currentSelectId = currentSelectId == i ? 0 : currentSelectId - 1;
                                LocalStorage.setInt(CURRENT_SELECTED_INDEX, currentSelectId);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                        else{
                            gridHolder.picture_view.setImageBitmap(bitmap);
                        }
                    }
                } else if (i == picIds.length + picList.size() - 1){
                    Log.d(TAG, "最后一张+号图片");
                    gridHolder.picture_view.setImageResource(picIds[picIds.length-1]);
                    gridHolder.radio_button.setVisibility(View.GONE);
                }
            }
            return view;
        }

        @Override
        public int getCount() {
            // One cell for each built-in image and photo, plus one for the add tile, which is the
            // last entry of picIds. For example, 5 ids and 2 photos give 7 cells.
            return picIds.length+picList.size();
        }

        @Override
        public Object getItem(int i) {
            // Items are identified only by their position.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

    }
}
