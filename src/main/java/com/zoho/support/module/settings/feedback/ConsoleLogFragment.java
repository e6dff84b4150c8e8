/*
 * Reads the log file held by the shared diagnostic provider line by line and shows its whole text
 * in one text view when the view is created. An empty file shows a centred "no logs" message
 * instead, and any failure while reading leaves the inflated layout as it is.
 */
package com.zoho.support.module.settings.feedback;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zoho.support.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ConsoleLogFragment extends Fragment {

    TextView consoleLogView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_console_log, container, false);

        try {
            // The view lookup and the file read share one try block, so a missing view, a null log
            // file (opening the stream then throws) or a read error all end in the catch and the
            // layout is returned without text.
            consoleLogView = (TextView) rootView.findViewById(R.id.consoleLogView);
            File logFile=FeedbackDataProvider.getProvider().getLogFile();
            StringBuilder stringBuilder = new StringBuilder();
            try (FileInputStream fis = new FileInputStream(logFile);
                 BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // readLine strips each line ending, so a newline is added back; a file holding
                    // one empty line therefore still gives a length of 1 and takes the else
                    // branch.
                    stringBuilder.append(line).append('\n');
                }
            }
            if (stringBuilder.length() == 0) {
                consoleLogView.setGravity(Gravity.CENTER);
                consoleLogView.setText(R.string.no_logs);
            } else {
                consoleLogView.setGravity(Gravity.START);

                consoleLogView.setText(stringBuilder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
}
