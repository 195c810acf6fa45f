/*
 * Stand-in for PictureSelector's picking screen (com.wildma.pictureselector; the library picks from
 * the device's gallery): it lists the pictures in the device's public Pictures folder, each a small
 * thumbnail and its name. The one tapped comes back RESULT_OK with a PictureBean in the extra
 * "picture_result": with "cut" it is scaled and centre-cropped to the asked width and height into a
 * new PNG file in the app's files folder, else it is the picked file itself. Back: RESULT_CANCELED.
 */
package com.wildma.pictureselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class PictureSelectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(file -> bounds(file).outWidth > 0);
        File[] pictures = found == null ? new File[0] : found;
        Arrays.sort(pictures);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<File>(this, android.R.layout.simple_list_item_1, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                File file = getItem(position);
                BitmapFactory.Options thumb = new BitmapFactory.Options();
                thumb.inSampleSize = Math.max(1, bounds(file).outWidth / 96);
                row.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(),
                        decode(file, thumb)), null, null, null);
                row.setText(file.getName());
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> pick(pictures[position]));
        setContentView(list);
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        return options;
    }

    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    private void pick(File file) {
        Intent ask = getIntent();
        boolean cut = ask.getBooleanExtra("cut", false);
        try {
            File picked = cut ? cut(file, ask.getIntExtra("width", 200), ask.getIntExtra("height", 200)) : file;
            PictureBean bean = new PictureBean(picked.getPath(), Uri.fromFile(picked), cut);
            setResult(RESULT_OK, new Intent().putExtra("picture_result", bean));
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The picture scaled to cover width x height, its middle cut out, into a new PNG file. */
    private File cut(File file, int width, int height) throws IOException {
        Bitmap source = decode(file, null);
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int w = Math.round(width / scale);
        int h = Math.round(height / scale);
        int left = (source.getWidth() - w) / 2;
        int top = (source.getHeight() - h) / 2;
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawBitmap(source, new Rect(left, top, left + w, top + h), new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        File cropped = new File(getFilesDir(), "picture_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return cropped;
    }
}
