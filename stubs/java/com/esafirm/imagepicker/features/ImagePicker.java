// Stand-in for esafirm's Android Image Picker (com.esafirm.android:image-picker). The library opens
// its own gallery screen; this one opens the system's document picker for images (and videos when
// asked) with the same request code, and turns the picked items into files that the caller reads
// by path (content the picker hands over is copied into the app's cache).
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class ImagePicker {

    /** The library's request code (IpCons.RC_IMAGE_PICKER). */
    public static final int RC_IMAGE_PICKER = 553;
    /** The library's result extra (IpCons.EXTRA_SELECTED_IMAGES). */
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private static Context appContext;

    private boolean includeVideo;
    private boolean multiple;
    private int limit = Integer.MAX_VALUE;
    private boolean enableLog;
    private String toolbarImageTitle;

    public static ImagePicker create(Activity activity) {
        remember(activity);
        return new ImagePicker() {
            @Override
            void startWith(Intent intent) {
                activity.startActivityForResult(intent, RC_IMAGE_PICKER);
            }
        };
    }

    public static ImagePicker create(Fragment fragment) {
        remember(fragment.getContext());
        return new ImagePicker() {
            @Override
            void startWith(Intent intent) {
                fragment.startActivityForResult(intent, RC_IMAGE_PICKER);
            }
        };
    }

    private static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    abstract void startWith(Intent intent);

    public ImagePicker toolbarImageTitle(String title) {
        this.toolbarImageTitle = title;
        return this;
    }

    /** The system picker draws its own toolbar. */
    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        this.includeVideo = includeVideo;
        return this;
    }

    public ImagePicker multi() {
        this.multiple = true;
        return this;
    }

    public ImagePicker limit(int count) {
        this.limit = count;
        return this;
    }

    /** The system picker offers its own camera source. */
    public ImagePicker showCamera(boolean show) {
        return this;
    }

    public ImagePicker enableLog(boolean isEnable) {
        this.enableLog = isEnable;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(includeVideo ? "*/*" : "image/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES,
                includeVideo ? new String[]{"image/*", "video/*"} : new String[]{"image/*"});
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        // The limit sits in a static field and is applied only when getImages reads the result,
        // dropping picks past it, since the system picker cannot cap a selection; the library's
        // own screen stops the user at the limit instead.
        sLimit = multiple ? limit : 1;
        if (enableLog) {
            Log.d("ImagePicker", "start: " + toolbarImageTitle + ", limit " + sLimit);
        }
        // The title goes to the system chooser, where the library shows it in its own toolbar.
        startWith(Intent.createChooser(intent, toolbarImageTitle));
    }

    private static int sLimit = Integer.MAX_VALUE;

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return resultCode == Activity.RESULT_OK && requestCode == RC_IMAGE_PICKER && data != null;
    }

    public static List<Image> getImages(Intent intent) {
        List<Image> images = new ArrayList<>();
        if (intent == null) {
            return images;
        }
        ArrayList<Image> given = intent.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (given != null) {
            return given;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = intent.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (intent.getData() != null) {
            uris.add(intent.getData());
        }
        for (Uri uri : uris) {
            if (images.size() >= sLimit) {
                break;
            }
            String path = toPath(uri);
            if (path != null) {
                images.add(new Image(images.size(), new File(path).getName(), path));
            }
        }
        return images;
    }

    private static String toPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        if (appContext == null) {
            return null;
        }
        String name = "picked_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode());
        try (Cursor cursor = appContext.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (column >= 0 && cursor.getString(column) != null) {
                    name = cursor.getString(column);
                }
            }
        } catch (RuntimeException ignored) {
            // keep the generated name
        }
        File dir = new File(appContext.getCacheDir(), "imagepicker");
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            Log.e("ImagePicker", "cannot read " + uri, e);
            return null;
        }
    }
}
