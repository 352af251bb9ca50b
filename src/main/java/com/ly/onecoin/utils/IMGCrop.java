package com.ly.onecoin.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Avatar picture flow. Request codes as the host's onActivityResult reads them: 0 camera (the photo
 * is written to imageUriFromCamera), 1 gallery (the pick comes back as data.getData()), 2 square
 * crop (written to cropImageUri).
 */
public class IMGCrop {
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_GALLERY = 1;
    public static final int REQUEST_CROP = 2;

    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;

    /** A new file uri in the app's external cache dir (its files dir when there is no external storage). */
    private static Uri newImageUri(Activity activity, String prefix) {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        return Uri.fromFile(new File(dir, prefix + System.currentTimeMillis() + ".jpg"));
    }

    /** Opens the camera; the photo goes to imageUriFromCamera. */
    public static void takePhoto(Activity activity) {
        imageUriFromCamera = newImageUri(activity, "camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** Opens the gallery to pick one picture. */
    public static void pickPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /** Starts a square crop of uri; the result goes to cropImageUri. */
    public static void cropImageSquare(Activity activity, Uri uri) {
        cropImageUri = newImageUri(activity, "crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
