/*
 * Binds a list of BookInfo records to list rows, one row per book, and keeps each row's download
 * and install state in step with local files and installed packages. For each row, getView derives
 * an install package id from the title and builds an APK download URL from an MD5 of the book id.
 * It then checks the local APK file, refreshes the installed flag and lays out the action button.
 * The state codes read here are 0 initial, 1 downloading, 2 downloaded and 4 paused; they live on
 * the BookInfo, so they survive row recycling. Tapping the row goes to BookClickListener and
 * tapping the button goes to DownloadClickListener, whose DownloadCallback writes progress back to
 * BookInfo and calls notifyDataSetChanged to redraw.
 */
package com.solleto.market.booklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solleto.market.R;
import com.solleto.market.config.MarketConstants;
import com.solleto.market.config.TitleConverter;
import com.solleto.market.service.PackageService;
import com.solleto.market.vo.AppInfo;
import com.solleto.market.vo.BookInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookListAdapter extends BaseAdapter {
    /**
     * Raw list whose elements getView casts to BookInfo, so any other element type throws
     * ClassCastException when its row is drawn.
     */
    private List books;
    /**
     * Package-private because the click listeners and DownloadCallback use it to start activities
     * and show toasts.
     */
    Context context;
    private BitmapUtils bitmapUtils;
    private PullToRefreshListView listView;
    private TextView progressText;
    /**
     * Holds the reference from the static PackageService.installedApps. If that static field is
     * reassigned later, this adapter keeps the list it already read.
     */
    private ArrayList installedApps;
    /**
     * DownloadClickListener sends this as the "comfrom" query parameter of each download request.
     */
    String comFrom;
    public BookListAdapter(Context context, List books,PullToRefreshListView lv,String comFrom) {
        this.books = books;
        this.context = context;
        this.listView = lv;
        this.comFrom = comFrom;
        // The same placeholder drawable is shown while a cover loads and when it fails. RGB_565
        // stores 2 bytes per pixel instead of 4 and drops alpha.
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.drawable.recommend_loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.recommend_loading);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        installedApps = PackageService.installedApps;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public Object getItem(int position) {
        return books.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable when the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Picks up the shared installed-app list if it was still null when the adapter was built.
        // Once it is non-null, it is not re-read.
        if(installedApps==null){
            installedApps = PackageService.installedApps;
        }
        BookInfo bookInfo = (BookInfo) books.get(position);
        
        
        ViewHolder viewHolder;
        // Reuses convertView only when it is a RelativeLayout and assumes it then carries the
        // ViewHolder tag set below. Otherwise a new row is inflated and its child views are looked
        // up once.
        if (convertView == null || !(convertView instanceof RelativeLayout)) {
            convertView = View.inflate(context, R.layout.book_list_item, null);
            viewHolder = new ViewHolder();
            progressText=viewHolder.progressText;
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_author);
            viewHolder.authorView = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.tv_chapter_count);
            viewHolder.readCountView = (TextView) convertView.findViewById(R.id.tv_readcount);
            viewHolder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            viewHolder.downloadedIcon = (ImageView) convertView.findViewById(R.id.iv_downloaded);
            viewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_progress);
            viewHolder.freeLabel = (TextView) convertView.findViewById(R.id.tv_free);
            viewHolder.actionButton = (Button) convertView.findViewById(R.id.btn_download);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            convertView.setTag(viewHolder);
            
            viewHolder.actionButton.setTag(position);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // The package id is rebuilt from the title on every bind. refreshInstalledState compares
        // it against installed package names.
        String title = bookInfo.getTitle();
        bookInfo.setApkId("com.solleto.client.reader."+TitleConverter.getInstance().convert(title));
        viewHolder.titleView.setText(title);
        viewHolder.authorView.setText("作者："+bookInfo.getAuthor_name());
        String categoryId = bookInfo.getCategory_id();
        
        String type = getCategoryName(categoryId);
        viewHolder.categoryView.setText("分类："+type);
        // Colours the count orange and the label grey. For example, a count of 1200 renders as
        // "1200网友阅读过".
        Spanned html = Html.fromHtml("<font color='#ed7b40'>"
                + bookInfo.getTotal_download_num()
                + "</font><font color='#636570'>" + "网友阅读过" + "</font>");
        viewHolder.readCountView.setText(html);
        String cover_url = bookInfo.getCover_url();
        String bookId = bookInfo.getBook_id();
        // md5 throws on a null bookId and returns null if hashing fails, in which case the
        // substring calls below throw NullPointerException.
        String md5String = md5(bookId);
        StringBuilder sb = new StringBuilder();
        sb.append("http://dl.books.example/fk_apk/");
        
        // The first three hex byte pairs of the hash, uppercased, become three directory levels.
        // For bookId "123", md5 is "202cb962…", giving ".../20/2C/B9/123/910000.123.apk".
        sb.append(md5String.substring(0, 2).toUpperCase()).append("/")
                .append(md5String.substring(2, 4).toUpperCase()).append("/")
                .append(md5String.substring(4, 6).toUpperCase()).append("/");
        sb.append(bookId).append("/").append("910000").append(".")
                .append(bookId).append(".").append("apk");
        String downloadUrl =sb.toString();
        // Takes the text after the last slash, for example "910000.123.apk". This is the name the
        // file is saved under locally.
        String fileName =  downloadUrl
                .substring(downloadUrl.lastIndexOf("/") + 1);
        
        String saveDir = MarketConstants.downloadDir;
        // Plain concatenation, so downloadDir must already end with a path separator.
        String filePath = saveDir + fileName;
        File apkFile = new File(filePath);
        File dir = new File(saveDir);
        // Creates the save directory if it is missing, so the later download has somewhere to
        // write filePath.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Order matters here. The file check can change the state to 2, 4 or 0 before
        // updateButtonState reads it, and the installed check must run before the "阅读" override
        // below.
        updateDownloadState(viewHolder,bookInfo, downloadUrl, apkFile,bookInfo.getState(),apkFile.exists());
        //刷新是否已安装
        refreshInstalledState(bookInfo, bookInfo.getApkId());
        //根据不同的状态  设置 actionbutton
        updateButtonState(viewHolder,bookInfo,bookInfo.getState());
        // Runs after updateButtonState so that an installed book's button reads "阅读".
        // DownloadClickListener then launches the app instead of downloading.
        if(bookInfo.isInstalled()){
            viewHolder.actionButton.setText("阅读");
        }
        // A new listener is made on each bind, so a recycled button acts on the book currently
        // shown in that row.
        View.OnClickListener downloadListener = createDownloadListener(bookInfo, downloadUrl, fileName, saveDir, filePath, apkFile, viewHolder);
        viewHolder.actionButton.setOnClickListener(downloadListener);
        // Only an empty string is swapped for the placeholder cover; a null URL is passed through
        // as is.
        if("".equals(cover_url)){
            cover_url="http://img1.books.example/new/images/nocover.jpg";
        }
        bitmapUtils.display(viewHolder.coverView, cover_url);
        bindClickListener(convertView, bookInfo);
        return convertView;
    }

    /**
     * 根据分类id获取分类名称
     * 
     * @param categoryId
     *            分类id
     * @return 分类
     */
    public static String getCategoryName(String categoryId) {
        // A null id returns null, and a non-numeric id throws NumberFormatException. Any number
        // not listed falls to the default, so "29" gives 武侠仙侠 but "28" gives 女生言情.
        String categoryName = null;
        if (categoryId != null) {
            switch (Integer.parseInt(categoryId)) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                categoryName = "都市青春";
                break;
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 101:
                categoryName = "玄幻奇幻";
                break;
            case 25:
            case 34:
            case 35:
            case 36:
                categoryName = "网游竞技";
                break;
            case 26:
            case 27:
            case 29:
            case 30:
                categoryName = "武侠仙侠";
                break;
            case 31:
            case 32:
            case 102:
                categoryName = "历史军事";
                break;
            default:
                categoryName = "女生言情";
                break;
            }
        }
        return categoryName;
    }
    
    private void bindClickListener(View convertView, BookInfo bookInfo) {
        // Each bind replaces the row's click listener, so tapping the row opens the book currently
        // bound to it.
        convertView.setOnClickListener(new BookClickListener(this, bookInfo));
    }
 
    private View.OnClickListener createDownloadListener(BookInfo bookInfo, String downloadUrl,
            String fileName, String saveDir, String filePath, File apkFile, ViewHolder viewHolder) {
        return new DownloadClickListener(this, bookInfo, apkFile, saveDir, fileName, downloadUrl, filePath);
    }

    /**根据不同状态更改文字等显示
     * @param state
     */
    private void updateButtonState(ViewHolder viewHolder,BookInfo bookInfo,int state) {
        if (state == 1) {//下载中
            // Reads the progress that DownloadCallback.onLoading stored on the BookInfo before it
            // called notifyDataSetChanged.
            long current = bookInfo.getCurrent();
            long totalsize = bookInfo.getTotalsize();
            // Switches to the progress layout only on the first redraw, so later progress redraws
            // do not reset the text to 0%.
            if(viewHolder.progressBar.getVisibility()!=View.VISIBLE){
                viewHolder.progressText.setText("0%");
                viewHolder.actionButton.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.freeLabel.setVisibility(View.VISIBLE);
                viewHolder.progressText.setVisibility(View.VISIBLE);
            }
            // For example, 512 of 2048 bytes gives 25.0, so the bar shows 25 and the text "25%".
            // Before the first callback both values can be 0, giving NaN; NaN casts to 0 and fails
            // f>0, so the text stays "0%".
            float f = (float)current/totalsize*100;
            viewHolder.progressBar.setProgress((int)f);
            if(f>0){
                viewHolder.progressText.setText(new StringBuilder().append(String.format("%.0f", f)).append("%").toString());
            }
            // Exactly 100 only when current equals totalsize. The row then shows the install
            // layout while the state is still 1, until onSuccess sets it to 2.
            if(f==100){
                viewHolder.actionButton.setText("安装");
                viewHolder.actionButton.setVisibility(View.VISIBLE);
                viewHolder.downloadedIcon.setVisibility(View.VISIBLE);
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.freeLabel.setVisibility(View.GONE);
                viewHolder.progressText.setVisibility(View.GONE);
             }
        } else if (state == 2) {//下载完成
            viewHolder.actionButton.setText("安装");
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.downloadedIcon.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.freeLabel.setVisibility(View.GONE);
            viewHolder.progressText.setVisibility(View.GONE);
        } else if (state == 0 || state==4) {//初始化 或者 暂停
            viewHolder.actionButton.setText("免费下载");
            viewHolder.actionButton.setVisibility(View.VISIBLE);
            viewHolder.downloadedIcon.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.freeLabel.setVisibility(View.GONE);
            viewHolder.progressText.setVisibility(View.GONE);
        }
    }
    
    private void updateDownloadState(ViewHolder viewHolder,BookInfo bookInfo,String downloadUrl,
                                     File apkFile, int state,boolean  isDownloaded){
        // The file exists both for finished downloads and for partial ones, so its length is
        // compared against the expected APK size.
        if(isDownloaded){//如果存在文件
            int currentState = bookInfo.getState();
            // Skipped while downloading, because the file is still growing and its length would
            // not match.
            if (currentState != 1) {//并且不是在下载  检测是不是跟原文件大小一样
                  long totalsize = bookInfo.getApk_size(); 
                  long length = apkFile.length(); 
                  Log.e("", totalsize+":"+length); 
                  if(length!=totalsize){ 
                      // A size mismatch marks the row paused, so the button offers the download
                      // again.
                      bookInfo.setState(4); 
                      //不一样  设置成暂停下载状态
                  }else{ 
                      //一样 
                      if (currentState != 1) { 
                          //不在下载中  设置成下载完成的状态 
                          viewHolder.actionButton.setText("安装");    
                          // A full-size file is treated as downloaded, and a later click installs
                          // it without downloading again.
                          bookInfo.setState(2);
                      } 
                  } 
            }
        }else{//不存在文件
            if(state==2){//A downloaded file that was deleted is offered for download again
                bookInfo.setState(0);
            }
            // Tests the state passed in before this call, so a row reset from 2 just above does
            // not enter this block. updateButtonState then lays it out as state 0.
            if(state==0){
                viewHolder.progressText.setVisibility(View.GONE);
                viewHolder.freeLabel.setVisibility(View.GONE);
                viewHolder.actionButton.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void refreshInstalledState(BookInfo bookInfo,String apkId){
        //判断是否已经安装   当前是否是同一个应用
        boolean installed = bookInfo.isInstalled();
        // A book not yet marked installed becomes installed as soon as any installed package name
        // equals apkId.
        if(!installed){
            if(installedApps!=null){
                for (Iterator iterator = installedApps.iterator(); iterator.hasNext();) {
                    AppInfo appInfo = (AppInfo) iterator.next();
                    String packname = appInfo.getPackname();
                    if(apkId.equals(packname)){
                        bookInfo.setInstalled(true);
                        break;
                    }
                }
            }
        }else{
            //如果已安装   但是现在已经没有这个包了   那么 
            boolean isHave = false;
            if(installedApps!=null){
                for (Iterator iterator = installedApps.iterator(); iterator.hasNext();) {
                    AppInfo appInfo = (AppInfo) iterator.next();
                    String packname = appInfo.getPackname();
                    if(apkId.equals(packname)){
                        isHave = true;
                    }
                }
            }
            if(!isHave){
                bookInfo.setInstalled(false);
            }
        }
        
    }
    
    /**
     * 计算字符串的md5值
     *
     * @param s 字符串
     * @return 每一个字符串都对应一个md5
     */
    public static String md5(String s) {
        // Hashes the UTF-8 bytes and returns 32 lowercase hex characters. It returns null if MD5
        // or UTF-8 is unavailable.
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte b : messageDigest) {
                // Pads bytes below 0x10, so 0x0a becomes "0a" rather than "a". This keeps the
                // string at 32 characters and the slices in getView aligned to byte pairs.
                if ((b & 0xFF) < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(0xFF & b));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    
    
}
