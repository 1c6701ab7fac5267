/*
 * Builds one inflated chooser view at construction and reuses it for every opening. showView
 * resets the mode, the ticked set and the root, puts the view into MainView and lists the root
 * through openDir. Rows come from the shared files list, which openDir refills and the inner
 * adapter reads, so a click position maps straight into that list. clickFile either descends
 * through openDir or toggles a file in selectedFiles. confirm filters that set by the size limit,
 * closes the chooser and passes what is left to MainView; the root chosen in showView also bounds
 * upward navigation.
 */
package com.jaltatix.manager;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatix.MainView;
import com.jaltatix.R;
import com.jaltatix.common.Config;
import com.jaltatix.common.Constant;
import com.jaltatix.util.AndroidUtil;
import com.jaltatix.util.Log;
import com.jaltatix.util.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The in-app file chooser. It lists folders and the files of the wanted kinds; in choosing mode
 * files are ticked and confirmed, and the chosen files are then uploaded to "My upload" (action
 * 0) or sent into the open conversation or patrol report (action 1). Without choosing mode a tap
 * opens the file.
 * File kinds are bits: 1 audio, 2 pictures, 4 videos, 8 other files (15: all).
 */
public class MyFileManager {
    private static final String TAG = MyFileManager.class.getSimpleName();
    public static final int Action_Upload = 0;
    public static final int FileType_Audio = 1;
    public static final int FileType_Picture = 2;
    public static final int FileType_Video = 4;
    public static final int FileType_Other = 8;
    private MainView mainView;
    private View View_FileManager;
    private TextView TextView_filePath;
    private ListView ListView_file;
    private Button Button_fileConfirm;
    private boolean canSelect;
    private int action;
    private int fileType;
    private File rootDir;
    private File currentDir;
    /**
     * Rows shown in the list, in order. Index 0 is the parent folder whenever currentDir is below
     * rootDir; the rest are folders first, then files.
     */
    private final ArrayList<File> files = new ArrayList<File>();
    /**
     * Files ticked in choosing mode. showView and confirm both clear it, so a selection never
     * outlives one opening of the chooser.
     */
    private final ArrayList<File> selectedFiles = new ArrayList<File>();
    private FileAdapter adapter;

    public MyFileManager(MainView mainView) {
        this.mainView = mainView;
        initView();
    }

    private void initView() {
        // Inflated without a parent, since showView sets it as the whole content view of MainView.
        View_FileManager = LayoutInflater.from(mainView).inflate(R.layout.layout_file_manager, null);
        TextView_filePath = View_FileManager.findViewById(R.id.TextView_filePath);
        ListView_file = View_FileManager.findViewById(R.id.ListView_file);
        Button_fileConfirm = View_FileManager.findViewById(R.id.Button_fileConfirm);
        adapter = new FileAdapter();
        ListView_file.setAdapter(adapter);
        ListView_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickFile(position);
            }
        });
        Button_fileConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    public View getView() {
        return View_FileManager;
    }

    /**
     * Opens the chooser.
     *
     * @param canSelect  files are ticked and confirmed instead of opened
     * @param action     Action_Upload, or 1 to send the confirmed files
     * @param fileType   bits of the file kinds listed
     * @param upload     the confirm button reads "upload" rather than "send"
     * @param allStorage start at the storage root; otherwise at the app's media folder
     */
    public void showView(boolean canSelect, int action, int fileType, boolean upload, boolean allStorage) {
        Log.i(TAG, "showView:" + canSelect + "," + action + "," + fileType + "," + upload + "," + allStorage);
        this.canSelect = canSelect;
        this.action = action;
        this.fileType = fileType;
        selectedFiles.clear();
        // rootDir is also the limit that openDir and isParentRow use to stop offering a parent
        // row, so the user cannot browse above it.
        rootDir = allStorage ? Environment.getExternalStorageDirectory() : getMediaDir();
        Button_fileConfirm.setText(upload ? R.string.FileUpload : R.string.send);
        // Without choosing mode the confirm button is gone, so confirm is only reachable while
        // files can be ticked.
        Button_fileConfirm.setVisibility(canSelect ? View.VISIBLE : View.GONE);
        mainView.setContentView(View_FileManager);
        openDir(rootDir);
        ListView_file.requestFocus();
    }

    /**
     * Uses the folder that holds the configured picture path; for example, a picture path of
     * /sdcard/app/Picture gives /sdcard/app. A missing path, or a parent that is not an existing
     * directory, falls back to the external storage root.
     */
    private File getMediaDir() {
        String picturePath = Config.getPicturePath(mainView);
        if (picturePath != null) {
            File parent = new File(picturePath).getParentFile();
            if (parent != null && parent.isDirectory()) {
                return parent;
            }
        }
        return Environment.getExternalStorageDirectory();
    }

    private void openDir(File dir) {
        currentDir = dir;
        files.clear();
        // The parent row is added first so it always sits at position 0, which is what isParentRow
        // checks. At rootDir, or at the top of the filesystem, there is none.
        if (!dir.equals(rootDir) && dir.getParentFile() != null) {
            files.add(dir.getParentFile());
        }
        // listFiles gives null for an unreadable folder or an I/O error; the list then holds only
        // the parent row, if there is one.
        File[] list = dir.listFiles();
        if (list != null) {
            // Folders sort ahead of files, and each group sorts by name ignoring case. For
            // example, folder "b", "c.jpg" and "A.mp3" end up as b, A.mp3, c.jpg.
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : list) {
                // Hidden entries, such as dot-named ones on Android, are never listed.
                if (file.isHidden()) {
                    continue;
                }
                // Folders are listed whatever fileType holds, so the user can always browse into
                // them; files need a matching kind bit.
                if (file.isDirectory() || isWanted(file)) {
                    files.add(file);
                }
            }
        }
        TextView_filePath.setText(dir.getAbsolutePath());
        adapter.notifyDataSetChanged();
    }

    /**
     * Each file gets exactly one kind, tested in the order image, audio, video, with anything else
     * counted as other. With fileType 6 (pictures and videos) an image passes (6 & 2 = 2) while an
     * audio file does not (6 & 1 = 0).
     */
    private boolean isWanted(File file) {
        String path = file.getAbsolutePath();
        int kind;
        if (MediaFile.isImageFileType(path)) {
            kind = FileType_Picture;
        } else if (MediaFile.isAudioFileType(path)) {
            kind = FileType_Audio;
        } else if (MediaFile.isVideoFileType(path)) {
            kind = FileType_Video;
        } else {
            kind = FileType_Other;
        }
        return (fileType & kind) != 0;
    }

    /**
     * Recomputes the parent-row condition of openDir instead of storing it, so it stays right only
     * while currentDir and rootDir are unchanged since the last openDir.
     */
    private boolean isParentRow(int position) {
        return position == 0 && currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null;
    }

    private void clickFile(int position) {
        if (position < 0 || position >= files.size()) {
            return;
        }
        File file = files.get(position);
        // Both the parent row and a folder navigate; ticking and opening apply to files only.
        if (isParentRow(position) || file.isDirectory()) {
            openDir(file);
            return;
        }
        if (canSelect) {
            // Tapping a ticked file unticks it. contains and remove rely on File.equals, which
            // compares paths.
            if (selectedFiles.contains(file)) {
                selectedFiles.remove(file);
            } else {
                selectedFiles.add(file);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A file of the other kind matches none of the branches, so tapping it outside
            // choosing mode does nothing.
            String path = file.getAbsolutePath();
            if (MediaFile.isImageFileType(path)) {
                AndroidUtil.openPhoto(mainView, file);
            } else if (MediaFile.isAudioFileType(path)) {
                mainView.goAudioPlayerAndPlay(path);
            } else if (MediaFile.isVideoFileType(path)) {
                AndroidUtil.playVideo(mainView, file);
            }
        }
    }

    /**
     * Hands the ticked files on after closing the chooser, so the page that asked is showing
     * again. Files above the send limit (MaxSendFileLength, MB) are left out with a notice.
     */
    private void confirm() {
        if (selectedFiles.isEmpty()) {
            AndroidUtil.showToast(mainView, mainView.getString(R.string.PleaseSelectFile));
            return;
        }
        // The limit is stored in megabytes. The multiplication is done in long so a large setting
        // cannot overflow int; for example, 20 gives 20971520 bytes, and a 21 MB file is left out
        // with a notice.
        int maxLength = AndroidUtil.loadSharedPreferences(mainView, Constant.MaxSendFileLength, Constant.getDefaultMaxSendFileLength());
        ArrayList<File> chosen = new ArrayList<File>();
        for (File file : selectedFiles) {
            if (file.length() > maxLength * 1024L * 1024L) {
                AndroidUtil.showToast(mainView, mainView.getString(R.string.SendFileTooLarge));
            } else {
                chosen.add(file);
            }
        }
        // The selection is cleared and the chooser closed before handing on, so if every file was
        // too large the asking page simply comes back with nothing sent.
        selectedFiles.clear();
        mainView.removeTopContentView();
        if (chosen.isEmpty()) {
            return;
        }
        if (action == Action_Upload) {
            // The second argument is whether the service exists and is online at this moment.
            mainView.uploadFile(chosen, mainView.getService() != null && mainView.getService().isOnLine());
        } else {
            mainView.sendFiles(chosen);
        }
    }

    /**
     * Reads files, selectedFiles and canSelect of the outer manager directly, so calling
     * notifyDataSetChanged after changing any of them is what refreshes the rows.
     */
    class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are; every field is set again below, so nothing
            // from an earlier row shows through.
            if (convertView == null) {
                convertView = LayoutInflater.from(mainView).inflate(R.layout.item_file_select, parent, false);
            }
            File file = files.get(position);
            ImageView icon = convertView.findViewById(R.id.ImageView_fileIcon);
            TextView name = convertView.findViewById(R.id.TextView_fileName);
            TextView size = convertView.findViewById(R.id.TextView_fileSize);
            CheckBox checkBox = convertView.findViewById(R.id.CheckBox_fileSelect);
            boolean parentRow = isParentRow(position);
            boolean dir = parentRow || file.isDirectory();
            icon.setImageResource(dir ? R.drawable.folder : R.drawable.file);
            name.setText(parentRow ? ".." : file.getName());
            // Folders and the parent row show no size.
            size.setText(dir ? "" : AndroidUtil.formatFileSize(file.length()));
            checkBox.setVisibility(canSelect && !dir ? View.VISIBLE : View.GONE);
            checkBox.setChecked(selectedFiles.contains(file));
            // The check box only shows state. Making it neither clickable nor focusable leaves
            // taps and key focus to the list row, so onItemClick stays the one place that toggles.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            return convertView;
        }
    }
}
