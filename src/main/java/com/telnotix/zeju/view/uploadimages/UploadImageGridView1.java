/*
 * A GridView that shows picked images as square cells, opens a multi-image picker and a
 * full-screen preview, and uploads a batch of local files to OSS behind a modal progress dialog.
 * The list mSelectPath drives the adapter. notifyGridView and isEdit replace or change that list
 * or the edit flag, then post message 2, which builds or refreshes the adapter half a second
 * later. uploadImage stores its arguments and posts message 1, whose handler sends one
 * asynchronous put per path and counts completions under the view's lock until the batch is done.
 * The picker and preview open only after setActivity has been called.
 */
package com.telnotix.zeju.view.uploadimages;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.telnotix.zeju.R;
import com.telnotix.zeju.base.AdvisorApplication;
import com.telnotix.zeju.utils.AlertDialogMessageUtils;
import com.telnotix.zeju.utils.FileUtils;
import com.telnotix.zeju.utils.MyLog;
import com.telnotix.zeju.utils.MyOSSUtil;
import com.telnotix.zeju.utils.Utils;
import com.telnotix.zeju.view.dwcorephoto.ImageBDInfo;
import com.telnotix.zeju.view.dwcorephoto.ImageInfo;
import com.telnotix.zeju.view.dwcorephoto.PreviewImage;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UploadImageGridView1 extends GridView {
    /**
     * gview的适配器
     */
    private MyGridViewAdapter myGridViewAdapter;
    /**
     * Paths shown in the grid. Entries starting with "/" are local files, and any other entry is
     * treated as a name on the image host. notifyGridView makes this field point at the caller's
     * own list.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Request code for the picker, so the hosting Activity can recognise the result in
     * onActivityResult.
     */
    public final static int REQUEST_IMAGE = 99;

    /**
     * 暂未上传的字符串路径
     */
    private ArrayList<String> paths;
    /**
     * Passed to MyOSSUtil.getImgUrl for every object key of a batch; id is also handed back
     * through uploadOk.
     */
    private String style;
    private String id;
    /**
     * Object keys of the successful uploads in the current batch; a new list is made when each
     * batch starts.
     */
    private List<String> uploadPaths = new ArrayList<>();

    /**
     * 上传监听
     */
    public interface UpLoadOkListener {
        /**
         * 上传成功
         *
         * @param imageUrl 上传成功的图片的路径
         */
        void uploadOk(String imageUrl, String id);

        /**
         * 上传失败
         */
        void uploadError();
    }

    /**
     * False from an uploadImage call until every callback of its batch has run, or until the batch
     * proves empty. Failures also end the wait, so true does not mean that every upload succeeded.
     */
    public boolean isUploadOk() {
        return isUploadOk;
    }

    /**
     * 上传是否成功的标志
     */
    private boolean isUploadOk = true;
    private UpLoadOkListener listener;
    /**
     * 已完成（成功或失败）上传的图片数
     */
    private int uploadOkInt = 0;
    /**
     * 意向上传的图片数
     */
    private int intentUploadInt = 0;

    /**
     * 上传图片到OSS
     */
    public void uploadImage(String style, String id, ArrayList<String> paths, UpLoadOkListener listener) {
        // A null list returns before the dialog shows and leaves the previous state untouched.
        if (paths == null)
            return;
        pd.show();
        isUploadOk = false;
        this.style = style;
        this.id = id;
        this.paths = paths;
        this.listener = listener;
        // The upload runs from the handler half a second later, after the dialog is already
        // showing, and reads the fields set above.
        Message message = Message.obtain();
        message.what = 1;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * 加载中进度条
     */
    private ProgressDialog pd;

    /**
     * 上传图片及刷新GridView消息Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 starts the upload batch held in the fields. Message 2 builds the adapter
            // on first use and afterwards only asks it to redraw.
            if (msg.what == 1) {
                // The expected total is fixed before any request is sent. Example: three paths
                // give a total of 3, and after two successes and one failure, whichever callback
                // runs third closes the dialog.
                intentUploadInt = paths.size();
                uploadPaths = new ArrayList<>();
                for (final String path : paths) {
                    // Each path goes through FileUtils.yaSuo, and the resulting file is read into
                    // bytes and stored under a new key from MyOSSUtil.getImgUrl for the stored
                    // style and id.
                    String yasuoUrl = FileUtils.yaSuo(path);
                    final String imgUrl = MyOSSUtil.getImgUrl(style, id);
                    PutObjectRequest put = new PutObjectRequest(MyOSSUtil.bucketName, imgUrl, FileUtils.File2byte(yasuoUrl));
                    // asyncPutObject returns at once, and the result arrives later through one of
                    // the two callbacks below.
                    AdvisorApplication.getInstance().getOssInstance().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            MyLog.hs(imgUrl);
                            // Callbacks may run at once on OSS worker threads, so the count is
                            // kept under the view's lock. Only the callback that completes the
                            // last upload dismisses the dialog and resets the counter for the
                            // next batch. Failures count toward this total too.
                            synchronized (UploadImageGridView1.this) {
                                uploadOkInt++;
                                if (uploadOkInt == intentUploadInt) {
                                    uploadOkInt = 0;
                                    isUploadOk = true;
                                    pd.dismiss();
                                }
                                uploadPaths.add(imgUrl);
                            }
                            // Called outside the lock, once for each successful image, with that
                            // image's key.
                            listener.uploadOk(imgUrl, id + "");
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            synchronized (UploadImageGridView1.this) {
                                uploadOkInt++;
                                if (uploadOkInt == intentUploadInt) {
                                    pd.dismiss();
                                    uploadOkInt = 0;
                                    isUploadOk = true;
                                }
                            }
                            // uploadError takes no arguments, so the listener is not told which
                            // path failed.
                            listener.uploadError();
                        }
                    });
                }
                // For an empty list no request is sent and both counts are zero, so the dialog
                // closes here instead of in a callback.
                if (uploadOkInt == intentUploadInt) {
                    isUploadOk = true;
                    pd.dismiss();
                }
            } else if (msg.what == 2) {
                if (myGridViewAdapter == null) {
                    myGridViewAdapter = new MyGridViewAdapter();
                    setAdapter(myGridViewAdapter);
                } else {
                    myGridViewAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * context inflates cells, loads images and builds dialogs, while activity is needed to size
     * cells and to start the picker or the preview.
     */
    private Context context;
    private Activity activity;
    /**
     * 是否可以编辑（添加图片、长按删除）
     * 默认可以编辑
     * 该值可以重置
     */
    private boolean isEdit = true;

    /**
     * Each constructor wires the click handlers, posts an empty list for display and creates the
     * progress dialog, so uploadImage can be used right after construction.
     */
    public UploadImageGridView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGridViewItemClick();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public UploadImageGridView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initGridViewItemClick();
    }

    public UploadImageGridView1(Context context) {
        super(context);
        this.context = context;
        initGridViewItemClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec becomes the largest size a MeasureSpec can carry, Integer.MAX_VALUE >> 2
        // (536870911), in AT_MOST mode. The grid then measures all of its rows instead of
        // scrolling, so it can sit inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    /**
     * 设置是否可以编辑
     */
    public void isEdit(boolean isEdit) {
        // The item count and the add cell depend on this flag, so the grid is redrawn through
        // message 2.
        this.isEdit = isEdit;
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessageDelayed(message, 500);
    }


    /**
     * 启动相册
     */
    private void selectImage() {
        // The limit of nine matches the adapter, which stops offering the add cell at nine images.
        // Earlier picks go in as default_list so the picker can show them as selected.
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", true);
        // max select image amount
        intent.putExtra("max_select_count", 9);
        // select mode
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);

        // default select images (support array list)
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        // The result goes to this Activity's onActivityResult under REQUEST_IMAGE, not to the
        // view.
        if (activity == null) return;
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * GridView适配器
     */
    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (isEdit) {
                // In edit mode one extra cell for the add button is counted until nine images are
                // picked. Example: three paths give four cells and nine give nine. Outside edit
                // mode only the images are counted.
                return mSelectPath.size() != 9 ? mSelectPath.size() + 1 : 9;
            } else
                return mSelectPath.size();
        }

        @Override
        public Object getItem(int position) {
            // Only positions below mSelectPath.size() have an item, because the add cell has none.
            return mSelectPath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new cell is inflated on every call, and convertView is not reused.
            View view = View.inflate(context, R.layout.item_gv_uploadimage_icon1, null);
            ImageView iv_uploadimage_icon = (ImageView) view.findViewById(R.id.item_gv_uploadimage_icon1);

            // Each cell is square: the display width divided by the column count, less
            // Utils.dip2px(activity, 20). For example, a 1080-pixel display with three columns
            // gives 360 pixels before the subtraction.
            if (activity != null)
                view.setLayoutParams(new AbsListView.LayoutParams(activity.getWindowManager().getDefaultDisplay().getWidth() / getNumColumns() - Utils.dip2px(activity, 20), activity.getWindowManager().getDefaultDisplay().getWidth() / getNumColumns() - Utils.dip2px(activity, 20)));

            // The cell just past the last image is the add button, shown only in edit mode.
            if (mSelectPath.size() == position && isEdit) {
                iv_uploadimage_icon.setScaleType(ImageView.ScaleType.CENTER);
                Glide.with(context).load(R.mipmap.add_voucher).into(iv_uploadimage_icon);
            } else {
                /**
                 * 网络上缓存加载显示图片
                 * 本地上传图片显示图片
                 */
                try {
                    iv_uploadimage_icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // A picked local file (an absolute path) loads as it is; a stored name loads
                    // from the image host.
                    String path = mSelectPath.get(position);
                    Glide.with(context).load(path.startsWith("/") ? path : "http://img.photos.example/images/" + path).placeholder(R.mipmap.default_house_img).error(R.mipmap.default_house_img).into(iv_uploadimage_icon);
                } catch (Exception e) {
                    // If the Glide call throws, Picasso loads the raw entry as a URI, cropped to
                    // 360 by 360 with RGB_565.
                    Picasso.with(context)
                            .load(Uri.parse(mSelectPath.get(position)))
                            .resize(360, 360)
                            .config(Bitmap.Config.RGB_565)
                            .centerCrop()
                            .into(iv_uploadimage_icon);
                }
                MyLog.hs(mSelectPath.get(position));
            }
            return view;
        }
    }

    /**
     * item 点击事件
     */
    private void initGridViewItemClick() {
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Only the add cell can have this position, since outside edit mode the grid holds
                // exactly mSelectPath.size() cells.
                if (position == mSelectPath.size()) {
                    selectImage();
                } else {
                    ArrayList<ImageInfo> imageInfos = new ArrayList<>();
                    for (String path : mSelectPath) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.width = 1280f;
                        imageInfo.height = 720f;
                        imageInfo.url = path.startsWith("/") ? "file://" + path : "http://img.photos.example/images/" + path;
                        imageInfos.add(imageInfo);
                    }
                    ImageBDInfo imageBDInfo = new ImageBDInfo();
                    // The tapped cell's screen position and layout size go to the preview, and
                    // index picks the image it starts from.
                    int location[] = new int[2];
                    view.getLocationOnScreen(location);
                    imageBDInfo.x = location[0];
                    imageBDInfo.y = location[1];
                    imageBDInfo.width = view.getLayoutParams().width;
                    imageBDInfo.height = view.getLayoutParams().height;
                    Intent intent = new Intent(context, PreviewImage.class);
                    intent.putExtra("data", imageInfos);
                    intent.putExtra("bdinfo", imageBDInfo);
                    intent.putExtra("index", position);
                    // Without setActivity the preview is not opened, as with the picker.
                    if (activity == null) return;
                    activity.startActivity(intent);
                }
            }
        });

        this.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Long presses on the add cell, or on any cell outside edit mode, do nothing.
                // Returning true consumes the press, so no click follows.
                if (position != mSelectPath.size() && isEdit) {
                    AlertDialogMessageUtils.getInstance().initDialogMessage(context, "是否删除这张照片？", "取消", "确定", new AlertDialogMessageUtils.OkClickListener() {
                        @Override
                        public void okClick() {
                            // position is the cell pressed when the dialog opened. The list is
                            // changed in place, so the caller's list loses the entry too.
                            mSelectPath.remove(position);
                            myGridViewAdapter.notifyDataSetChanged();
                            AlertDialogMessageUtils.getInstance().dismissDialogMessage();
                        }
                    });
                    AlertDialogMessageUtils.getInstance().showDialogMessage();
                }
                return true;
            }
        });
        // The grid starts with only the add cell, and the adapter itself appears half a second
        // later through message 2.
        notifyGridView(new ArrayList<String>());
        // The dialog must exist before uploadImage can show it.
        initPd();
    }

    /**
     * 初始化进度条
     */
    private void initPd() {
        pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        // Every key, back included, is consumed, so the user cannot close the dialog. Only the
        // upload callbacks or the empty-batch check dismiss it.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        pd.setMessage("上传中...");
    }

    /**
     * 刷新GridView
     */
    public void notifyGridView(ArrayList<String> mSelectPath) {
        // The caller's list is kept as it is, not copied, and the redraw follows after the same
        // 500 ms delay used by isEdit.
        this.mSelectPath = mSelectPath;
        Message message = Message.obtain();
        message.what = 2;
        handler.sendMessageDelayed(message, 500);
    }

    /**
     * 获取选择的图片地址
     */
    public ArrayList<String> getmSelectPath() {
        // Returns the list the grid shows, not a copy, so the caller's changes appear at the next
        // redraw.
        return mSelectPath;
    }
}
