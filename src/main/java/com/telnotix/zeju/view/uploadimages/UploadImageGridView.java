/*
 * Grid of image thumbnails with an extra "add" cell at the end while editing is on. Tapping the
 * add cell opens a multi-image picker from the host Activity with request code REQUEST_IMAGE;
 * tapping a thumbnail opens a preview; a long press deletes it after confirmation. uploadImage
 * puts each local path to OSS asynchronously, counts finished uploads against the batch size to
 * close a blocking progress dialog, and reports each result to a listener. List and mode changes
 * reach the adapter through a Handler message posted 500 ms later. setActivity must be called
 * first for the picker, the preview and the cell sizing to work.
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
import com.telnotix.zeju.view.dwcorephoto.ImageBDInfo;
import com.telnotix.zeju.view.dwcorephoto.ImageInfo;
import com.telnotix.zeju.view.dwcorephoto.PreviewImage;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UploadImageGridView extends GridView {
    public static final int REQUEST_IMAGE = 99;

    private MyGridViewAdapter myGridViewAdapter;
    /**
     * Shared with the caller by reference through notifyGridView and getmSelectPath; long-press
     * deletion removes from this same list.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    /**
     * Holds the object keys of the images that finished uploading in the current batch; replaced
     * with a new list when each batch starts.
     */
    private List<String> uploadPaths = new ArrayList<>();
    private ArrayList<String> paths;
    private String id, style;
    private ProgressDialog pd;
    private boolean isUploadOk = true; //是否上传已结束，true结束、false上传中
    private int uploadOkInt = 0; //已结束上传的个数（成功或失败）
    private int intentUploadInt = 0; //上传的个数
    private UpLoadOkListener listener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Completion is counted against the batch size. Both callbacks increment
                // uploadOkInt under the view's lock, as they may run at once on OSS worker threads,
                // and whichever one reaches intentUploadInt dismisses the dialog and resets the
                // counter to 0 for the next batch.
                intentUploadInt = paths.size();
                // Each path is passed through FileUtils.yaSuo, and the file it returns is read
                // into the bytes of the request; the object key comes from MyOSSUtil.getImgUrl
                // with the stored style and id.
                uploadPaths = new ArrayList<String>();
                for (String path : paths) {
                    // 上传图片
                    final String yaSuo = FileUtils.yaSuo(path);
                    final String imgUrl = MyOSSUtil.getImgUrl(style, id);
                    // 构造上传请求
                    PutObjectRequest put = new PutObjectRequest(MyOSSUtil.bucketName, imgUrl,
                            FileUtils.File2byte(yaSuo));
                    // 异步上传图片
                    AdvisorApplication.getInstance().getOssInstance().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                            MyLog.hs(imgUrl);
                            synchronized (UploadImageGridView.this) {
                                uploadOkInt++;
                                if (uploadOkInt == intentUploadInt) {
                                    uploadOkInt = 0;
                                    isUploadOk = true;
                                    pd.dismiss();
                                }
                                uploadPaths.add(imgUrl);
                            }
                            // Called outside the lock, once for each image that succeeds, with
                            // that image's object key and the batch id.
                            listener.uploadOk(imgUrl, id + "");
                        }

                        @Override
                        public void onFailure(PutObjectRequest request,
                                              ClientException clientException, ServiceException serviceException) {
                            synchronized (UploadImageGridView.this) {
                                uploadOkInt++;
                                if (uploadOkInt == intentUploadInt) {
                                    pd.dismiss();
                                    uploadOkInt = 0;
                                    isUploadOk = true;
                                }
                            }
                            // Called once for each image that fails; the listener gets no key or
                            // exception detail.
                            listener.uploadError();
                        }
                    });

                }
                // Covers a batch where nothing is pending: with an empty path list both counters
                // are 0, so 0 == 0 dismisses the dialog at once.
                if (uploadOkInt == intentUploadInt) {
                    isUploadOk = true;
                    pd.dismiss();
                }

            } else if (msg.what == 2) {
                // The first refresh message creates and attaches the adapter; later ones only make
                // it re-read mSelectPath and isEdit.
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
     * Controls both the trailing add cell and whether a long press offers deletion.
     */
    private boolean isEdit = true;
    private Activity activity;
    private Context context;

    public UploadImageGridView(Context context) {
        super(context);
        this.context = context;
        initGridViewItemClick();
    }

    public UploadImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGridViewItemClick();
    }

    public UploadImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initGridViewItemClick();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec's 30 size bits;
        // with AT_MOST the grid measures the full height of all its rows, so it can sit inside a
        // scrolling parent without scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public boolean isUploadOk() {
        return isUploadOk;
    }

    /**
     * 上传图片
     *
     * @param style    图片类型
     * @param id       图片的房源ID
     * @param paths    本地图片地址list
     * @param listener 上传结果监听
     */
    public void uploadImage(String style, String id, ArrayList<String> paths, UpLoadOkListener listener) {
        // A null list returns before the dialog is shown or any state changes.
        if (paths == null) return;
        pd.show();
        // Stays false until the last callback of the batch, or the empty-batch check in the
        // handler, sets it back.
        isUploadOk = false;
        this.style = style;
        this.id = id;
        this.paths = paths;
        this.listener = listener;
        Message msg = Message.obtain();
        msg.what = 1;
        // The handler reads style, id, paths and listener from these fields when the message runs,
        // 500 ms later, on the thread that created the handler.
        handler.sendMessageDelayed(msg, 500);
    }

    public void isEdit(boolean isEdit) {
        this.isEdit = isEdit;
        Message msg = Message.obtain();
        msg.what = 2;
        // The refresh is needed because switching modes changes getCount by one, adding or
        // removing the add cell.
        handler.sendMessageDelayed(msg, 500);
    }

    private void selectImage() {
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示调用相机拍照
        intent.putExtra("show_camera", true);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 9);
        // 选择模式
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_MULTI);
        // 默认选择
        if (mSelectPath != null && mSelectPath.size() > 0) {
            intent.putExtra("default_list", mSelectPath);
        }
        // Without a host Activity the picker is not opened, since startActivityForResult is only
        // available on an Activity; the result goes to that Activity with REQUEST_IMAGE.
        if (activity == null) return;
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /**
     * 初始化item点击事件
     */
    private void initGridViewItemClick() {
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits right after the images: with 3 paths, positions 0 to 2 are
                // thumbnails and position 3 is the add cell, which exists only in edit mode.
                if (position == mSelectPath.size()) {
                    selectImage();
                } else {
                    ArrayList<ImageInfo> data = new ArrayList<>();
                    for (String path : mSelectPath) {
                        ImageInfo info = new ImageInfo();
                        info.width = 1280;
                        info.height = 720;
                        // Absolute local paths get the file scheme; anything else is treated as a
                        // name on the image host. Every entry gets the same 1280 by 720 size.
                        info.url = path.startsWith("/") ? "file://" + path : "http://img.photos.example/images/" + path;
                        data.add(info);
                    }
                    ImageBDInfo bdInfo = new ImageBDInfo();
                    int[] location = new int[2];
                    // The tapped cell's screen position and layout size go to the preview as
                    // ImageBDInfo, together with the tapped index.
                    view.getLocationOnScreen(location);

                    bdInfo.x = location[0];
                    bdInfo.y = location[1];

                    bdInfo.width = view.getLayoutParams().width;
                    bdInfo.height = view.getLayoutParams().height;

                    Intent intent = new Intent(context, PreviewImage.class);
                    intent.putExtra("data", data);
                    intent.putExtra("bdinfo", bdInfo);
                    intent.putExtra("index", position);
                    // Without setActivity the preview is not opened, as with the picker.
                    if (activity == null) return;
                    activity.startActivity(intent);
                }
            }
        });
        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Ignores the add cell and non-edit mode; returning true in all cases consumes the
                // long press, so the click handler does not also fire.
                if (position != mSelectPath.size() && isEdit) {
                    // 询问用户是否确定删除
                    AlertDialogMessageUtils.getInstance().initDialogMessage(context, "是否删除这张照片？", "取消",
                            "确定", new AlertDialogMessageUtils.OkClickListener() {
                                @Override
                                public void okClick() {
                                    // position was captured when the long press happened and is
                                    // removed directly from the shared list; the adapter is
                                    // notified at once rather than through the handler.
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
        // Every constructor ends up here, so a new grid starts with an empty list and, 500 ms
        // later, shows only the add cell.
        notifyGridView(new ArrayList<String>());
        initPd();
    }

    private void initPd() {
        pd = new ProgressDialog(context);
        pd.setCanceledOnTouchOutside(false);
        // Consuming every key, Back included, together with no outside-touch cancel, keeps the
        // dialog up until an upload path dismisses it.
        pd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        pd.setMessage("上传中...");
    }

    /**
     * 把刷新的数据设置进去
     *
     * @param mSelectPath 图片地址list
     */
    public void notifyGridView(ArrayList<String> mSelectPath) {
        // Stores the caller's list itself rather than a copy; the adapter sees the new list once
        // the delayed refresh message runs.
        this.mSelectPath = mSelectPath;
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessageDelayed(msg, 500);
    }

    public ArrayList<String> getmSelectPath() {
        return mSelectPath;
    }

    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (isEdit) {
                // One extra cell for the add button: 2 images give 3 cells in edit mode and 2
                // otherwise.
                return mSelectPath.size() + 1;
            } else {
                return mSelectPath.size();
            }
        }

        @Override
        public Object getItem(int position) {
            return mSelectPath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; convertView is not used.
            View view = View.inflate(context, R.layout.item_gv_uploadimage_icon, null);
            ImageView iv_uploadimage_icon = (ImageView) view.findViewById(R.id.item_gv_uploadimage_icon);
            if (activity != null) {
                // Each cell is the display width divided by the column count, minus 17 px wide and
                // 15 px high: a 1080 px display with 3 columns gives 360, so 343 by 345. Without
                // setActivity the cell keeps the layout's own size.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        (activity.getWindowManager().getDefaultDisplay().getWidth() / getNumColumns()) - 17,
                        (activity.getWindowManager().getDefaultDisplay().getWidth() / getNumColumns()) - 15);
                view.setLayoutParams(params);
            }
            // The last cell in edit mode shows the add icon, centred without scaling.
            if (mSelectPath.size() == position && isEdit) {
                iv_uploadimage_icon.setScaleType(ImageView.ScaleType.CENTER);
                Glide.with(context).load(R.mipmap.add_image).into(iv_uploadimage_icon);
            } else {
                try {
                    iv_uploadimage_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                    // A picked local file (an absolute path) loads as it is; a stored name loads
                    // from the image host.
                    String path = mSelectPath.get(position);
                    Glide.with(context).load(path.startsWith("/") ? path : "http://img.photos.example/images/" + path)
                            .placeholder(R.mipmap.default_house_img)
                            .error(R.mipmap.default_house_img).into(iv_uploadimage_icon);
                } catch (Exception e) {
                    // If the Glide setup throws, the path is loaded instead with Picasso as a Uri,
                    // centre-cropped to 360 by 360 in RGB_565.
                    Picasso.with(context).load(Uri.parse(mSelectPath.get(position)))
                            .resize(360, 360)
                            .config(Bitmap.Config.RGB_565).centerCrop().
                            into(iv_uploadimage_icon);
                }
                MyLog.hs(mSelectPath.get(position));
            }
            return view;
        }
    }

    /**
     * 上传结果监听
     */
    public interface UpLoadOkListener {
        /**
         * Receives the uploaded object key and the id passed to uploadImage; called from the
         * upload callback, not through the handler.
         */
        public void uploadOk(String imgUrl, String id);

        public void uploadError();
    }


}
