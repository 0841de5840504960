/*
 * Builds the share page and sends the note's picture to another app. onCreateView fills the format
 * spinner and wires it so that each format change rebuilds the list of receiving apps through
 * loadApps. The share button calls share, which draws the page, puts it on white when the format
 * needs it, writes the file and starts the chosen app. Both spinners are kept in fields because
 * loadApps and share read their current selections.
 */
package com.drarenex.stickit;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The share page: the note's active page is drawn as the widget shows it, written to files/shared
 * in the chosen format and sent with ACTION_SEND to the chosen app through a content URI.
 */
public class ConfigureWidgetShareFragment extends Fragment {
    /**
     * The note is drawn as a 1024 x 1024 pixel square, whatever the widget's own size.
     */
    private static final int IMAGE_SIZE = 1024;

    private Spinner mFormat;
    private Spinner mSendTo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.configure_widget_share_fragment, container, false);

        mFormat = view.findViewById(R.id.share_format);
        mFormat.setAdapter(new ArrayAdapter<SharedImageFormat>(getActivity(), android.R.layout.simple_spinner_item, SharedImageFormat.values()));
        mFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                loadApps();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mSendTo = view.findViewById(R.id.share_send_to);
        // loadApps reads the format spinner, so the format adapter must already be set. With a
        // non-empty adapter the spinner selects the first format, so getFormat is not null here.
        loadApps();

        view.findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        return view;
    }

    private SharedImageFormat getFormat() {
        return (SharedImageFormat) mFormat.getSelectedItem();
    }

    /**
     * Lists the apps that answer ACTION_SEND for the chosen format's content type.
     */
    private void loadApps() {
        Context context = getActivity();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_SEND).setType(getFormat().getContentType());
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

        // If no app answers the content type, the spinner stays empty, getSelectedItem gives null,
        // and share returns at once.
        ShareSendToSpinnerItem[] items = new ShareSendToSpinnerItem[apps.size()];
        for (int i = 0; i < items.length; i++) {
            ResolveInfo info = apps.get(i);
            // The component is kept as a flattened string in the item. share unflattens it to
            // address that exact activity.
            ComponentName component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            items[i] = new ShareSendToSpinnerItem(String.valueOf(info.loadLabel(pm)), info.loadIcon(pm),
                    info.activityInfo.packageName, component.flattenToString());
        }

        MySpinnerAdapter adapter = new MySpinnerAdapter(context, mSendTo, R.layout.spinner_widget_share_sendto_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_widget_share_sendto_item);
        mSendTo.setAdapter(adapter);
    }

    private void share() {
        ShareSendToSpinnerItem app = (ShareSendToSpinnerItem) mSendTo.getSelectedItem();
        if (app == null)
            return;

        ConfigureWidget activity = (ConfigureWidget) getActivity();
        WidgetConfig config = activity.widgetConfig;
        SharedImageFormat format = getFormat();

        // If drawing gives no bitmap, nothing is written or sent.
        Bitmap note = config.Variation.DrawToBitmap(activity, IMAGE_SIZE, IMAGE_SIZE, config, false, false);
        if (note == null)
            return;

        // Formats with forceTransparency send the drawn bitmap as it is, keeping its alpha.
        Bitmap image = note;
        if (!format.forceTransparency) {
            // A format without alpha gets the note on white instead of black.
            image = Bitmap.createBitmap(note.getWidth(), note.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(note, 0, 0, null);
        }

        // The file name depends only on the format, so each share overwrites the previous file of
        // that format.
        File shared = new File(activity.getFilesDir(), "shared");
        shared.mkdirs();
        File file = new File(shared, "note" + format.getFileExtension());

        // try-with-resources closes the stream. On an IOException the message is shown and no
        // intent is started.
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(format.getCompressFormat(), format.getCompressQuality(), out);
        } catch (IOException ex) {
            activity.showErrorMsg(ex.getMessage());
            return;
        }

        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider". getUriForFile throws if the file lies outside that provider's roots.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(format.getContentType());
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this read grant, the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Setting the component sends the intent straight to the picked activity, with no chooser.
        intent.setComponent(ComponentName.unflattenFromString(app.packageClassName));
        startActivity(intent);
    }
}
