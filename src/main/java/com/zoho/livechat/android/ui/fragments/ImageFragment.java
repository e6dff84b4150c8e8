/*
 * Full-screen preview of one chat image. It looks up the message by id in SIQ_MESSAGES and shows
 * its file in a zoomable view on a black background, under a bottom bar giving the sender and a
 * relative day plus clock time. newInstance puts the id into the arguments and the listener into a
 * static field, onCreate reads the id and builds the loader options, and onCreateView queries the
 * message, builds the layout and loads the image. The static isbottomvisible flag is shared by
 * every instance, so showing or hiding the bar on one page decides how later pages show it.
 * setBottomVisible needs onCreateView to have run first.
 */
package com.zoho.livechat.android.ui.fragments;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.b.DisplayImageOptions;
import com.a.a.b.ImageLoader;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.customviews.ZoomableImageView;
import com.zoho.livechat.android.ui.listener.PreviewImageListener;
import com.zoho.livechat.android.utils.ImageUtils;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

  public class ImageFragment extends Fragment {

    public String imageId=null;
    DisplayImageOptions displayImageOptions;
    /**
     * Static, so one value covers all pages; each new view and each visibility-hint change reads
     * it.
     */
    public static boolean isbottomvisible=false;
    private View imagezoombottom;
    private  static PreviewImageListener listener;
    public static ImageFragment newInstance(String imageId, PreviewImageListener tlistener ) {
        ImageFragment myFragment = new ImageFragment();

        Bundle args = new Bundle();
        args.putString("id",imageId);
        myFragment.setArguments(args);
        // The listener is static, so each newInstance call replaces it for every existing page as
        // well.
        listener=tlistener;
        return myFragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared only when it is this page's activity or parent fragment and the
        // activity is finishing or being recreated. A page destroyed while its host stays leaves
        // the shared listener in place.
        if (getActivity() != null && (listener == getActivity() || listener == getParentFragment())
                && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            listener = null;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
          super.onCreate(savedInstanceState);
          // Requires arguments, so the fragment must be built through newInstance.
          imageId = getArguments().getString("id");
          // RGB_565 stores each pixel in 2 bytes with no alpha, half the memory of ARGB_8888.
          displayImageOptions  = new DisplayImageOptions.Builder()
                  .cacheInMemory(true)
                  .cacheOnDisk(true)
                  .considerExifParams(true)
                  .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState){ FrameLayout f1 =
            new FrameLayout(getActivity());
        f1.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

            // Inflated without a parent; its layout params are supplied when it is added to f1
            // below.
            imagezoombottom=inflater.inflate(R.layout.livechatimagezoombottom, null);
          TextView imagesender= (TextView) imagezoombottom.findViewById(R.id.imagesender);
          TextView imagesenttime= (TextView) imagezoombottom.findViewById(R.id.imagesenttime);

          if(isbottomvisible)
          imagezoombottom.setVisibility(View.VISIBLE);
          else
          imagezoombottom.setVisibility(View.GONE);


          String fileName = "";
          // If no row matches, these defaults remain, and fileSize 0 lets the size check below
          // pass for any file length.
          long fileSize = 0, time = 0;
          Cursor cursor = null;
          try {
              // sqlEscapeString quotes the id as a SQL literal; String.valueOf turns a null id
              // into the text "null".
              cursor = CursorUtility.INSTANCE.executeRawQuery("SELECT * FROM SIQ_MESSAGES WHERE _id = " + DatabaseUtils.sqlEscapeString(String.valueOf(imageId)));
              // Only the first matching row is used.
              if (cursor.moveToNext() ) {
                  SalesIQMessage message = new SalesIQMessage(cursor);
                  fileName=message.getMeta().getfName();
                  fileSize= message.getMeta().getSize();
                  time=message.getStime();
                  // A sender beginning with "$" gets the livechat_messages_you string; any other
                  // sender shows the display name.
                  if(message.getSender().startsWith("$"))
                      imagesender.setText(getActivity().getResources().getString(R.string.livechat_messages_you));
                  else
                      imagesender.setText(message.getDname());
                  imagesenttime.setText(getDateDiff(message.getStime()) + ", "+getTime(message.getStime()));
              }
          } catch (Exception e) {
              // Any failure while reading the message is logged, and the view is still built with
              // the bar texts left as inflated.
              e.printStackTrace();
          } finally {
              if (cursor != null) {
                  cursor.close();
              }
          }



          ZoomableImageView imageView = new ZoomableImageView(getActivity());
          RelativeLayout.LayoutParams rllp =  new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

          imageView.setLayoutParams(rllp);
          // MATRIX scaling lets the zoomable view place the image through its own matrix.
          imageView.setScaleType(ImageView.ScaleType.MATRIX);
          imageView.resetIsCenter();
          imageView.setListener(listener);
          f1.addView(imageView);
                 // The bar is 50dp tall and pinned to the bottom, overlaying the image.
                 FrameLayout.LayoutParams lp =  new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceConfig.dpToPx(50));
          lp.gravity= Gravity.BOTTOM;
          f1.setBackgroundColor(Color.parseColor("#000000"));
          f1.addView(imagezoombottom,lp);
        // Hidden fragments skip loading the image.
        if (!isHidden()) {
              final File file = ImageUtils.INSTANCE.getFileFromDisk(ImageUtils.INSTANCE.getFileName(fileName, time));
              // only display once the file on disk has reached the expected size
              if (file.length() >= fileSize) {
                  // Example: with a recorded size of 2048 bytes and only 1024 on disk nothing is
                  // shown; the image loads only when the view is created again. A missing file has
                  // length 0, so it is skipped whenever fileSize is above 0.
                  ImageLoader.getInstance().displayImage(LiveChatUtil.getFilePathForImageloader(file), imageView, displayImageOptions);
              }
          }
          return  f1;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(imagezoombottom!=null) {
            if (isVisibleToUser) {
                if (isbottomvisible)
                    imagezoombottom.setVisibility(View.VISIBLE);
                else
                    imagezoombottom.setVisibility(View.GONE);
            } else {
                if (isbottomvisible)
                    imagezoombottom.setVisibility(View.VISIBLE);
                else
                    imagezoombottom.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Updates the shared flag before touching the view, so pages created later match. It throws if
     * onCreateView has not yet set imagezoombottom.
     */
    public void setBottomVisible(boolean visible)
    {
        isbottomvisible=visible;
        if (visible) {
            Animation zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomscalein);
            imagezoombottom.setAnimation(zoomout);
            imagezoombottom.setVisibility(View.VISIBLE);
        } else {
            Animation zoomout = AnimationUtils.loadAnimation(getActivity(), R.anim.zoomscaleout);
            imagezoombottom.setAnimation(zoomout);
            imagezoombottom.setVisibility(View.GONE);
        }
    }
    /**
     * Same as setBottomVisible without animation. If the view does not exist yet, the exception is
     * logged but the flag has still changed.
     */
    public void setBottomVisibleWithoutAnim(boolean visible)
    {
        try {
            isbottomvisible = visible;
            if (visible)
                imagezoombottom.setVisibility(View.VISIBLE);
            else
                imagezoombottom.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getTime(Long time)
    {
        // Formats in 12-hour time with an AM/PM marker, for example 14:05 becomes "02:05 PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        String date=simpleDateFormat.format(time);
        return date;
    }
    public String getFormattedDate(Long time)
    {
        SimpleDateFormat cal = new SimpleDateFormat("yyyy");
        // format() sets the formatter's internal calendar to the formatted instant, so
        // getCalendar() then reads that instant's year.
        cal.format(System.currentTimeMillis());
        SimpleDateFormat monthDateShortYearFormat;
        int currentyear=cal.getCalendar().get(Calendar.YEAR);
        cal = new SimpleDateFormat("yyyy");
        cal.format(time);
        int datayear=cal.getCalendar().get(Calendar.YEAR);
        // Times from the current year omit the year; other times get "MMM dd, yy" with a two-digit
        // year.
        if(currentyear==datayear)
            monthDateShortYearFormat= new SimpleDateFormat("MMM dd");
        else
            monthDateShortYearFormat= new SimpleDateFormat("MMM dd, yy");
        String date = monthDateShortYearFormat.format(time);
        return date;
    }
    public String getDateDiff(Long pdate)
    {
        // clearTimes changes the calendar it is given, so each earlier midnight starts from a
        // fresh Calendar.getInstance().
        Calendar currentCalender=Calendar.getInstance();
        Calendar todaycalendar=clearTimes(currentCalender);
        currentCalender=Calendar.getInstance();
        currentCalender.add(Calendar.DAY_OF_YEAR,-1);

        Calendar yesterdaycalendar=clearTimes(currentCalender);
        currentCalender=Calendar.getInstance();
        currentCalender.add(Calendar.DAY_OF_YEAR,-2);

        Calendar beforeyesterday=clearTimes(currentCalender);
        currentCalender=Calendar.getInstance();
        currentCalender.add(Calendar.DAY_OF_YEAR,-3);

        Calendar dayBeforeYesterday=clearTimes(currentCalender);
        currentCalender=Calendar.getInstance();
        currentCalender.add(Calendar.DAY_OF_YEAR,-4);

        Calendar dayBeforeBeforeYesterday=clearTimes(currentCalender);
        currentCalender=Calendar.getInstance();
        currentCalender.add(Calendar.DAY_OF_YEAR,-5);

        Calendar dayBeforeBeforeBeforeYesterdayCalendar=clearTimes(currentCalender);
        currentCalender=Calendar.getInstance();
        currentCalender.add(Calendar.DAY_OF_YEAR,-6);

        Calendar dayBeforeBBBYesterdayCalendar=clearTimes(currentCalender);

        // The checks run from the newest midnight down, and the first one the time exceeds picks
        // the label. Example: noon three days ago fails the today, yesterday and two-days-back
        // checks but passes three-days-back, so it returns that weekday. The comparison is strict,
        // so a time exactly at midnight counts as the previous day, and future times give "today".
        if(pdate> todaycalendar.getTimeInMillis())
            return getResources().getString(R.string.livechat_day_today);
        if(pdate> yesterdaycalendar.getTimeInMillis())
            return getResources().getString(R.string.livechat_day_yesterday);
        if(pdate> beforeyesterday.getTimeInMillis())
            return getDayOfWeek(beforeyesterday.get(Calendar.DAY_OF_WEEK));
        if(pdate> dayBeforeYesterday.getTimeInMillis())
            return getDayOfWeek(dayBeforeYesterday.get(Calendar.DAY_OF_WEEK));
        if(pdate> dayBeforeBeforeYesterday.getTimeInMillis())
            return getDayOfWeek(dayBeforeBeforeYesterday.get(Calendar.DAY_OF_WEEK));
        if(pdate> dayBeforeBeforeBeforeYesterdayCalendar.getTimeInMillis())
            return getDayOfWeek(dayBeforeBeforeBeforeYesterdayCalendar.get(Calendar.DAY_OF_WEEK));
        if(pdate> dayBeforeBBBYesterdayCalendar.getTimeInMillis())
            return getDayOfWeek(dayBeforeBBBYesterdayCalendar.get(Calendar.DAY_OF_WEEK));
        // Anything at or before midnight six days back falls through to the formatted date.
        return getFormattedDate(pdate);
    }
    private String getDayOfWeek(int dayofWeek)
    {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the default case is
        // reached only for values outside that range.
        switch (dayofWeek)
        {
            case 1:
                return getResources().getString(R.string.livechat_day_sunday);
            case 2:
                return getResources().getString(R.string.livechat_day_monday);
            case 3:
                return getResources().getString(R.string.livechat_day_tuesday);
            case 4:
                return getResources().getString(R.string.livechat_day_wednesday);
            case 5:
                return getResources().getString(R.string.livechat_day_thursday);
            case 6:
                return getResources().getString(R.string.livechat_day_friday);
            case 7:
                return getResources().getString(R.string.livechat_day_saturday);
            default:
                return "Unknown";
        }
    }
    /**
     * Changes and returns the same instance, leaving its date and time zone untouched.
     */
    private Calendar clearTimes(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);      // set hour to midnight
        c.set(Calendar.MINUTE, 0);           // set minute in hour
        c.set(Calendar.SECOND, 0);           // set second in minute
        c.set(Calendar.MILLISECOND, 0);      // set millisecond in second
        return c;
    }
}
