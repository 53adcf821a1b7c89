/*
 * Shows a list of image files as a swipeable full-size pager with a thumbnail strip kept in step,
 * plus caption, crop, share and delete actions on the current image. Callers start it with launch,
 * which filters a File list down to existing images and passes their absolute paths and a start
 * index as intent extras. onCreate reads those extras, and showImages builds both adapters over
 * the same path list. Results from the caption editor and the crop screen come back through
 * textEditorLauncher, and a changed result rebuilds the views at the current page. Deleting an
 * image rewrites the intent extras and recreates the activity.
 */
package com.brisalix.harakatpad.bb_ikb.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.brisalix.harakatpad.R;
import com.brisalix.harakatpad.images.HackyViewPager;
import com.squareup.picasso.Picasso;

import util.CaptionHelper;
import files.FileFactory;
import files.ImageFiles;
import util.ImageLoader;
import shareconfig.ShareTarget;
import sharing.FileSharer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImgViewMainAct extends base.BaseActivity {
  private ThumbnailAdapter thumbnailAdapter;
  private RecyclerView thumbnailList;
  private HackyViewPager viewPager;
  private PhotoPagerAdapter photoAdapter;
  private TextView hiddenAdminText;
  private TextView pageNoText;
  private TextView totalPageText;
  private ImageView nextView;
  private ImageView previewsView;
  /**
   * currentPosition is the page showImages opens on. currentIndex, declared below, is the page now
   * shown and is updated on every page selection. reloadImages copies currentIndex into
   * currentPosition so that a rebuild stays on the same page.
   */
  private int currentPosition;
  /**
   * Holds the images' absolute paths as Strings, in pager order. The same list object is handed to
   * both adapters, so removing an entry changes what both of them show.
   */
  private ArrayList imagePaths;
  private int pendingCount=0;
  private String savedText ="";
  private boolean loaded = false;
  int currentIndex =0;
  /**
   * Kept so that showImages can detach the previous listener before it attaches a new one;
   * otherwise each reload would add another listener and every page change would run its updates
   * several times.
   */
  private ViewPager.OnPageChangeListener pageChangeListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_img_view_main);
    imagePaths = new ArrayList();
    viewPager = (HackyViewPager) findViewById(R.id.vpPhoto);
    hiddenAdminText = (TextView) findViewById(R.id.tvHiddenAdmin);
    pageNoText = (TextView) findViewById(R.id.tvPageNo);
    totalPageText = (TextView) findViewById(R.id.tvTotalPage);
    previewsView = (ImageView)findViewById(R.id.ivPreviews);
    nextView = (ImageView)findViewById(R.id.ivNext);
    nextView.bringToFront();
    previewsView.bringToFront();
    setToolbarTitle("Image Viewer");
    // Without this extra the list stays empty and no adapter is set, so neither the pager nor the
    // thumbnail strip shows anything.
    if(getIntent().getStringArrayListExtra("image_files") != null) {
      imagePaths = getIntent().getStringArrayListExtra("image_files");
      // Both indices start at the requested page, so the pager opens there and the thumbnail
      // highlight, which is read from currentIndex when the adapter is built, matches it.
      currentIndex = currentPosition = getIntent().getIntExtra("position", 0);
      showImages(imagePaths);
    }else {
      appHelper.logMessage("can not parse");
    }
    adHelper.loadBanner(this, findViewById(R.id.adContainer));
    // The caption editor and the crop screen both use this launcher, and its callback forwards
    // their results to onTextSaved.
    textEditorLauncher = TextFileEditorForGalleryAct.registerForResult( this ,
      (changed, oldText, newText) -> onTextSaved(changed, oldText, newText));
  }

  /**
   * Rebuilds the pager adapter at currentPosition, replaces the page-change listener and then
   * rebuilds the thumbnail strip. currentIndex has to be set before setupThumbnails runs, because
   * ThumbnailAdapter reads it for its first highlight. The listener is added after setCurrentItem,
   * so the opening page does not go through onPageSelected, and the page-number labels are first
   * written on the next page change.
   */
  private void showImages(final ArrayList paths) {

    photoAdapter = new PhotoPagerAdapter(context, paths);
    viewPager.setAdapter(photoAdapter);
    viewPager.setCurrentItem(currentPosition);
    // The title lookup is wrapped because get throws on an empty list or an out-of-range index,
    // for example after the only image has been deleted. The exception is swallowed and the title
    // is left as it was.
    try {
      setFileTitle(new File(((String)imagePaths.get(currentPosition))).getName());
    }catch(Exception e){

    }

    currentIndex = currentPosition;
    if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      // currentIndex still holds the previous page until the last line of this method, so
      // comparing it with position tells whether the user paged backwards.
      @Override
      public void onPageSelected(int position) {
        totalPageText.setText("/" + paths.size());
        // pages are 0-based in the pager but shown 1-based on screen
        String text = Integer.toString(position+1);
        pageNoText.setText(text);
        // thumbnailAdapter exists by now, because setupThumbnails runs at the end of each
        // showImages call before any page can change.
        thumbnailAdapter.select(position);
        int posnew = position +1;
        int next = thumbnailAdapter.getItemCount();
        text = Integer.toString(posnew);
        pageNoText.setText(text);
        try {
          setFileTitle(new File(((String)imagePaths.get(position))).getName());
        }catch(Exception e){

        }
        if(posnew <= next){
          // smoothScrollToPosition is called with the 1-based page number.
          thumbnailList.smoothScrollToPosition(posnew);
        }
        // When paging backwards, smoothScrollToPosition also gets position - 1. For example, going from page index 3
        // to 2 calls smoothScrollToPosition(3), then smoothScrollToPosition(1). Returning to index 0 passes 1, then 0.
        if(currentIndex > position && position > 0){
          int n = position - 1;
          thumbnailList.smoothScrollToPosition(n);
        }else
        if(currentIndex > position){
          thumbnailList.smoothScrollToPosition(position);
        }
        // This is stored last so that the next selection is compared against this one.
        currentIndex = position;

      }

    };
    viewPager.addOnPageChangeListener(pageChangeListener);

    setupThumbnails(imagePaths);
  }

  /**
   * Skips directories and keeps only entries that exist and pass ImageFiles.isImageFile, storing
   * their absolute paths. pos counts kept images only, so the start index is the selected file's
   * place in the filtered list. For example, with [dir, a.jpg, notes.txt, b.jpg] and b.jpg
   * selected, imgs is [a.jpg, b.jpg] and position is 1. If the selected file is not kept, position
   * stays 0.
   */
  public static void launch(Context context, List list, File selectedImage) {
    Intent intent = new Intent(context, ImgViewMainAct.class);
      ArrayList imgs = new ArrayList();
      int pos = 0;
      int position =0;
    for (File file : (List<File>)list) {
      Log.d("img_listing", file.getName());
      if(file.isDirectory()){
        Log.d("img_listing","NOT added file.isDirectory()");
        continue;
      }
      if (file.exists() && ImageFiles.isImageFile(file)) {
        imgs.add(file.getAbsolutePath());
        Log.d("img_listing","added this ");
         if(file.getAbsolutePath().equals(selectedImage.getAbsolutePath())){
           Log.d("img_listing","position = " +pos);
           position = pos;
         }
         pos++;
      }else {
        Log.d("img_listing","NOT added this ");
      }
    }
    // Covers an empty result: with no images 0 >= 0 holds, and position is reset to 0.
    if(position>=imgs.size()) position =0;
    intent.putStringArrayListExtra("image_files", imgs);
    intent.putExtra("position", position);
    // An activity started from a Context that is not an Activity needs a new-task flag, and the
    // caller may pass such a context.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
}

  /**
   * Each call builds a new adapter, so the highlight starts again from currentIndex and all rows
   * are bound afresh.
   */
  private void setupThumbnails(ArrayList paths) {
    thumbnailList = (RecyclerView) findViewById(R.id.rvPhotosTN);
    appHelper.setupRecyclerView(thumbnailList);
    thumbnailAdapter = new ThumbnailAdapter(context, R.layout.row_images_, paths);
    thumbnailList.setAdapter(thumbnailAdapter);
    thumbnailList.smoothScrollToPosition(currentIndex);
  }

  /**
   * Only a changed result stores the new text and rebuilds the views, so an edited caption or crop
   * shows without leaving the viewer. An unchanged result does nothing.
   */
  private void onTextSaved(boolean changed, String oldText, String newText) {
    if (changed) {
      savedText = newText;
      appHelper.logMessage("text changed ");
      reloadImages();
    }
  }


  public void reloadImages() {
    currentPosition = currentIndex ;
    showImages(imagePaths);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_image_viewer, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId()== android.R.id.home) {
      onBackPressed();
      return true;
    }

    // Menu items are matched by their displayed title against string resources, not by id, so each
    // title must stay identical to its resource string. Each action works on
    // imagePaths.get(currentIndex), the page now shown.
    if(item.getTitle().toString().equals(appHelper.getStringById(R.string.action_convert_webp))){
      onConvertWebp((String)imagePaths.get(currentIndex));
      return true;
    }else
    if (item.getTitle().toString().equals(appHelper.getStringById(R.string.action_share_image))) {
      new FileSharer(context, appHelper).share(new File( (String) imagePaths.get(currentIndex) ), new ShareTarget());
      return true;
    }else
    if (item.getTitle().toString().equals(appHelper.getStringById(R.string.action_delete_image))) {
      File file = new File((String) imagePaths.get(currentIndex));
      File storage = FileFactory.getStorageRoot();
      // Any file whose absolute path contains the storage root's path is refused with a message.
      // Only files elsewhere reach the confirmation dialog, which previews the image.
      if(file.getAbsolutePath().contains( storage.getAbsolutePath() )  ){
        appHelper.showMessage("Could not delete from Device Memory");
      }else {
        ImageView view = (ImageView) getLayoutInflater().inflate(R.layout.img_input_sel,null);
        Picasso.get().load(file).into(view);
        AlertDialog.Builder adb = new AlertDialog.Builder(context);
        adb.setTitle("Delete forever ?")
          .setView(view)
          .setPositiveButton("Yes, Delete", (dialog, which) -> onDeleteConfirmed(file,dialog,which)
          )
          .setNegativeButton("Cancel",null)
          .create()
          .show();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * After a successful delete the entry is removed from the shared list. The shorter list and a
   * clamped index are written back into this activity's intent, so recreate runs onCreate again
   * with them. For example, deleting index 2 of three images leaves two, and min(2, 1) gives 1.
   * Deleting the only image gives min(0, max(-1, 0)) = 0.
   */
  private void onDeleteConfirmed(File file, DialogInterface dialog, int which) {
    if (file.exists() && file.delete()) {
      appHelper.showMessage("Deleted ✔");
      imagePaths.remove(currentIndex);
      // The pager shows this list, so it is told before any layout pass runs ahead of recreate().
      photoAdapter.notifyDataSetChanged();
      getIntent().putStringArrayListExtra("image_files", imagePaths);
      getIntent().putExtra("position", Math.min(currentIndex, Math.max(imagePaths.size() - 1, 0)));
      recreate();
    } else {
      // Reached when the file no longer exists or delete returns false; the list and views stay as
      // they are.
      appHelper.showMessage("The file Could not delete");
    }
  }

  ActivityResultLauncher<Intent> textEditorLauncher;

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleHelper.onResume();
  }

  /**
   * Opens the text editor on the given file through textEditorLauncher, so its result arrives in
   * onTextSaved.
   */
  final void openEditor(File captionFile){
    TextFileEditorForGalleryAct.startForResult(this,captionFile,textEditorLauncher) ;
  }

  /**
   * Turns the path back into a File and passes it to openEditor.
   */
  private void openCaptionEditor(String imgPath){
    File captionFile = new File(imgPath);
    openEditor(captionFile);
  }

  /**
   * Users who are not admins get a message and the method returns at once.
   */
  public void onConvertWebp(String filePath){
    if(!appHelper.isAdmin){
      appHelper.showMessage("admin section");
      return;
    }
  }


  /**
   * Builds one full-size page for each path. Each page's caption view first gets a create-caption
   * dialog as its click action. If CaptionHelper.check then reports an existing caption,
   * showCaption replaces that action with CaptionClickListener and shows the caption text.
   */
  public class PhotoPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList paths;
    private LayoutInflater inflater;

    public PhotoPagerAdapter(Context context, ArrayList paths) {
      this.context = context;
      this.paths = paths;
    }

    @Override
    public int getCount() {
      return this.paths.size();
    }

    /**
     * When no caption was found this does nothing, so the view keeps its layout visibility and its
     * create-caption click action. A folder caption gets a folder label line in front of its text.
     */
    private void showCaption(TextView captionView, File file, boolean found, boolean isFolder, String caption, File captionFile) {
      if(found) {
        captionView.setText(isFolder? "(\uD83D\uDCC1 Folder Caption Found):\n"+ caption :caption);
        captionView.setVisibility(View.VISIBLE);
        captionView.setOnLongClickListener( v -> onCaptionLongClick(isFolder,captionFile,v) );
        captionView.setOnClickListener(new CaptionClickListener(isFolder, caption, captionFile,file));
      }
    }

    /**
     * A long press on the image opens the crop screen through the shared launcher, so a changed
     * result from it also rebuilds the views. Returning true consumes the press.
     */
    private boolean startCropping(File file, View v) {
      ImageChoseCropAct.start(ImgViewMainAct.this, file, textEditorLauncher);
      return true;
    }


    /**
     * For a file caption this offers edit and delete. For a folder caption it offers editing the
     * folder caption or adding a caption for this file alone.
     */
    class CaptionClickListener implements View.OnClickListener {

      final boolean isFolder;
      final String caption;
      final File captionFile;
      final File file;

      CaptionClickListener(boolean isFolder, String caption, File captionFile, File file){
        this.isFolder =isFolder;
        this.caption=caption;
        this.captionFile=captionFile;
        this.file=file;
      }

      @Override
      public void onClick(View v) {
        AlertDialog.Builder adb;
        if (!isFolder) {
          adb = new AlertDialog.Builder(ImgViewMainAct.this.context)
            .setTitle("Caption: ")
            .setMessage(caption)
            .setPositiveButton("Edit Caption", (dialog,w)->onEditCaption(captionFile,dialog,w))
            .setNeutralButton("Delete Caption File", (d,w)->onDeleteCaption(captionFile,d,w));

        } else {
          adb = new AlertDialog.Builder(ImgViewMainAct.this.context)
            .setTitle("\uD83D\uDCC1 Folder Caption: ")
            .setMessage(caption)
            .setPositiveButton("\uD83D\uDCC1 Edit Folder Caption", (d,w)->onFolderEditCaption(captionFile,d,w) )
            .setNeutralButton("+ Add File Caption", (d,w)->onAddFileCaption(file,d,w) );
        }
        adb
          .setNegativeButton("Cancel", null)
          .create()
          .show();
      }

      /**
       * Looks up the image's own caption file and reads it with "" as the default; the callback
       * decides whether the editor is opened.
       */
      private void onAddFileCaption(File file, DialogInterface dialog, int w) {
        File captionFile = CaptionHelper.getCaptionFile(file);
        CaptionHelper.read(captionFile, "" , (found, cap)->handleFolderCaptionResult(captionFile,found,cap) );
      }

      /**
       * When the read reports found, the pages are rebuilt first and then the editor opens on the
       * image's caption file. Otherwise cap is shown as a dialog message.
       */
      private void handleFolderCaptionResult(File captionFile, boolean found, String cap) {
        if (found) {
          reloadImages();
          appHelper.showMessage("Edit Caption File");
          openEditor(captionFile);
        } else {
          appHelper.showDialog(cap);
        }
      }

      private void onFolderEditCaption(File captionFile,DialogInterface dialog, int w) {
        openEditor(captionFile);
      }


      private void onEditCaption(File captionFile, DialogInterface dialog, int w) {
        openEditor(captionFile);
      }

      /**
       * Asks for a second confirmation; the actual delete happens in DeleteCaptionListener.
       */
      private void onDeleteCaption(File captionFile, DialogInterface dialog, int w) {
        new AlertDialog.Builder(ImgViewMainAct.this.context)
          .setTitle("Are you sure ??")
          .setMessage("The caption file will be deleted permanently. You can add new Caption by long press on the image file.")
          .setPositiveButton("Yes, Delete", ( new DeleteCaptionListener(captionFile)))
          .setNegativeButton("Cancel",null)
          .create()
          .show();
      }

      /**
       * On success, reloadImages rebuilds the pages, so CaptionHelper.check runs again and the
       * deleted caption stops showing.
       */
      class DeleteCaptionListener implements DialogInterface.OnClickListener {

        final File captionFile;

        DeleteCaptionListener(File captionFile){
          this.captionFile=captionFile;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
          boolean deleted = captionFile.delete();
          if (deleted) {
            appHelper.showMessage("Caption File deleted");
            reloadImages();
          } else {
            appHelper.showDialog("Some thing went wrong");
          }
        }
      }

    }

    /**
     * Inflates a page, starts loading its image, wires up the caption and long-press actions and
     * adds the page to the container. The view itself is returned as the page key, which is why
     * isViewFromObject compares by identity and destroyItem removes the object directly. If no
     * inflater service is available, it returns null without adding a view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (this.inflater == null) {
        return null;
      }
      File file = new File((String) this.paths.get(position));
      View view = this.inflater.inflate(R.layout.item_photo_large, container, false);
      PhotoView imgPhoto = (PhotoView) view.findViewById(R.id.ivPhoto);
      imgPhoto.setActivated(true);
      TextView captionView = (TextView) view.findViewById(R.id.tvCaptionView);

      ImageLoader.load(ImgViewMainAct.this.context, imgPhoto, file, R.drawable.loading, R.drawable.error_image, false);
      captionView.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          AlertDialog.Builder dialog = new AlertDialog.Builder(ImgViewMainAct.this.context)
          .setTitle("Create Caption:-")
          .setMessage("\n🖼 File Caption: - You can create caption for this file only. And it will be copied while sharing the image.\n\n📁 Folder Caption: - \nYou can create caption for the containing folder. Then it will be applied to the all files inside this file containing folder. After that any of the files sharing from the folder, the folder caption will be copied together. So Chose")
          .setPositiveButton("+ For this File Only", this::onFileCaptionCreate)
          .setNeutralButton("+ 📁 Folder Caption", this::onFolderCaptionCreate)
          .setNegativeButton("Cancel", null);
          dialog.create().show();
        }

        // Reads the image's own caption file with "" as the default; on success handleFileCaption
        // opens it in the editor, otherwise the returned message is shown.
        private void onFileCaptionCreate(DialogInterface dialog, int w) {
          File captionFile = CaptionHelper.getCaptionFile(file);
          CaptionHelper.read(captionFile, "" ,((l,c)->handleFileCaption(captionFile,l,c) ));
        }

        private void handleFileCaption(File captionFile, boolean located, String msg) {
            if(located){
            openCaptionEditor(captionFile.getAbsolutePath());
            appHelper.showMessage("Edit Caption File");
          }else {
            appHelper.showDialog(msg);
          }
        }

        // Acts only when the image has a parent folder and that folder has no caption file yet;
        // otherwise this button does nothing.
        private void onFolderCaptionCreate(DialogInterface dialog, int w) {
          File parent = file.getParentFile();
          if(parent!=null){
            File captionFile = CaptionHelper.getFolderCaptionFile(parent);
            if(!captionFile.exists()) {
              CaptionHelper.read(captionFile,"", ((l,c)->handleFolderCaption(captionFile,l,c) ));
            }
          }
        }

        private void handleFolderCaption(File captionFile, boolean located, String msg) {
          if(located) {
            appHelper.showMessage("Edit Caption File");
            openEditor(captionFile);
          } else appHelper.showDialog(msg);
        }

      });
      // This runs after the create-caption listener has been set, so when a caption is found,
      // showCaption's listener takes its place.
      CaptionHelper.check(file,(found,isFolder,cap,capF)->showCaption(captionView,file,found,isFolder,cap,capF));
      imgPhoto.setOnLongClickListener(v -> startCropping(file,v) );
      container.addView(view, 0);
      return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The cast requires the root of the page layout to be a RelativeLayout; a root of any other
      // type would throw here.
      container.removeView((RelativeLayout) object);
    }

    /**
     * A long press skips the caption dialog and opens the editor on the caption file straight
     * away, with a message saying whether it is the file's caption or the folder's. Returning true
     * consumes the press.
     */
    private boolean onCaptionLongClick(boolean isFolder, File captionFile, View v) {
      if (!isFolder) {
        appHelper.showMessage("File Caption Editing");
      } else {
        appHelper.showMessage("Folder Caption Editing");
      }
      openEditor(captionFile);
      return true;
    }


  }


  /**
   * Shows one numbered thumbnail per path and paints the row at index selected white and the
   * others grey. selected starts at currentIndex when the adapter is built. It is moved either by
   * select, called from the pager listener, or by tapping a thumbnail.
   */
  public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbnailHolder> {

    private Context context;
    private List paths;
    private int layoutRes;
    private RecyclerView recyclerView;
    int selected=currentIndex;
    ArrayList<ThumbnailHolder> holders = new ArrayList<>();

    ThumbnailAdapter(Context context, int layoutRes, ArrayList paths) {
      this.paths = paths;
      this.context = context;
      this.layoutRes=layoutRes;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView v) {
      super.onAttachedToRecyclerView(v);
      recyclerView=v;
    }


    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View layoutView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
      return new ThumbnailHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(ThumbnailHolder holder, int position) {
      // The index comes from holder.getAdapterPosition(), not from the position parameter. The click listener keeps
      // using that captured value.
      final int adapterPosition = holder.getAdapterPosition();
      File file = new File((String) paths.get(adapterPosition));
      // Labels are 1-based, matching the page number shown above the pager.
      int pageNo = adapterPosition + 1;
      holder.pgNo.setText("" + pageNo);
      ImageLoader.load(context, holder.imgPhotoList, file, R.drawable.loading, R.drawable.error_image, true);

      holder.rlMainTopMenu.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Changing the pager page also runs onPageSelected, which calls select; the lines below
          // then repaint the old row and the tapped row.
          viewPager.setCurrentItem(adapterPosition, true);
          notifyItemChanged(selected);
          selected = adapterPosition;
          notifyItemChanged(selected);
        }
      });

      holders.add(holder);
      holder.rlMainTopMenu.setBackgroundColor(selected==adapterPosition? Color.WHITE : Color.parseColor("#dddddd"));

    }

    @Override
    public int getItemCount() {
      return paths.size();
    }

    /**
     * Notifies both the old and the new index, so each of those rows is bound again and its
     * background repainted. For example, moving from 2 to 4 rebinds rows 2 and 4.
     */
    void select(int pos){
      notifyItemChanged(selected);
      selected=pos;
      notifyItemChanged(selected);
    }

    /**
     * Caches the row's container, image and page-number views, so that binding does not look them
     * up again.
     */
    class ThumbnailHolder extends RecyclerView.ViewHolder {

      ImageView imgPhotoList;
      TextView pgNo;
      RelativeLayout rlMainTopMenu;

      ThumbnailHolder(View itemView) {
        super(itemView);

        rlMainTopMenu = (RelativeLayout) itemView.findViewById(R.id.rlMainTopMenu);
        imgPhotoList = (ImageView) itemView.findViewById(R.id.imgPhotoList);
        pgNo = (TextView) itemView.findViewById(R.id.tvPgNoEdit);
      }

    }
  }

  /**
   * Makes the thumbnail container cvPhotosTN visible; the View argument is not used.
   */
  public void showThumbnail(View view) {
    findViewById(R.id.cvPhotosTN).setVisibility(View.VISIBLE);
  }

}
