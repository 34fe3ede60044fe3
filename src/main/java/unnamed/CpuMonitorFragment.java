/*
 * Builds and refreshes a system monitor screen with CPU, RAM and temperature line charts, a
 * storage-use pie, download and upload speed lines, and text fields for memory, storage,
 * temperature and CPU details. onCreateView inflates the layout, starts traffic history if it is
 * off, and sets up the pie and the network chart. It then builds three chart configs and three
 * one-series groups from a single starting point and adds the resulting chart views to their
 * containers. updateViews relies on all of that and must run afterwards. Each call appends the
 * latest MainActivity readings at a shared counter position that wraps from 59 back to 0, redraws
 * the network chart from TrafficData history and rewrites the text fields.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.studio2.doctor.MainActivity;
import battery.studio2.doctor.R;
import battery.studio2.doctor.SystemMonitor;
import battery.studio2.doctor.used.TrafficData;

import com.bth.studio.BroadcastProcess;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.regex.Pattern;

public class CpuMonitorFragment extends BaseFragment {

    PieChart usagePie;
    private Handler handler = new Handler();
    /**
     * Starting x (time) arrays, one per entry in labels; with the single empty label set in
     * onCreateView this holds one array of one value.
     */
    List<double[]> timeSeries;
    /**
     * Starting y arrays, parallel to timeSeries by index; fillSeries pairs value[t] with time[t],
     * so each array here must be no longer than its time array.
     */
    List<double[]> valueSeries;
    /**
     * Hour of day plus minutes divided by 100, so 14:35 becomes 14.35.
     */
    double timeOfDay;
    /**
     * At most two fraction digits with no trailing zeros: 1.5 formats as "1.5", 2.0 as "2".
     */
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    protected ArrayList<Float> cpuHistory;
    protected ArrayList<Float> memHistory;


    /* network */

    private ArrayList<Entry> entries1;
    private ArrayList<Entry> entries2;
    protected List<Long> downloadData;
    protected List<Long> uploadData;
    LineChart lineChart;
    private TextView downloadText;
    private TextView uploadText;

    private TextView usedMemText;
    private TextView freeMemText;
    private TextView totalMemText;

    private TextView tempCelsiusText;
    private TextView tempFahrenheitText;

    String[] labels;

    private TextView inTotalText;
    private TextView inAvailText;
    private TextView inUsedText;

    /**
     * Each group holds one series because labels has one entry; updateViews only ever touches
     * series 0 of each group.
     */
    private SeriesGroup cpuSeries = null;
    private SeriesGroup ramSeries = null;
    private SeriesGroup tempSeries = null;

    /* chart views */
    private GraphicalView cpuChart;
    private GraphicalView ramChart;
    private GraphicalView tempChart = null;

    /* texts */
    private TextView coreCountText;
    private TextView cpuNameText;
    private TextView cpuPercentText;
    private TextView ramPercentText;

    /* chart configuration container */
    ChartConfig cpuConfig;
    ChartConfig ramConfig;
    ChartConfig tempConfig;

    /**
     * X position for the next CPU, RAM and temperature point; it advances by one per updateViews
     * call and runs 0 to 59.
     */
    private double elapsedMinutes;

    LinearLayout cpuContainer;
    LinearLayout tempContainer;
    LinearLayout ramContainer;

    /**
     * Every group built here gets startAt 0 for each of its series.
     */
    private SeriesGroup createSeriesGroup(String[] labels, List<double[]> values, List<double[]> times) {
        SeriesGroup grp = new SeriesGroup();
        fillSeries(grp, labels, values, times, 0);
        return grp;
    }

    /**
     * The colors and shapes arrays are paired by index in setupPoints, so shapes must be at least
     * as long as colors.
     */
    private ChartConfig createChartConfig(int[] colors, PointShape[] shapes) {
        ChartConfig config = new ChartConfig();
        setupPoints(config, colors, shapes);
        return config;
    }

    /**
     * Draws two slices, the used share and the rest of 100, so speed is expected in 0..100; for 37
     * the slices are 37 and 63.
     */
    private void updatePie(int speed) {
        ArrayList<PieEntry> entries = new ArrayList<>();

        entries.add(new PieEntry(speed, ""));
        entries.add(new PieEntry(100 - speed, ""));

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.c(0f);
        dataSet.d(5.0f);

        ArrayList<Integer> colors1 = new ArrayList<Integer>();

        colors1.add(Color.parseColor("#FF2187"));
        colors1.add(Color.parseColor("#450074"));

        dataSet.a(colors1);

        PieData data = new PieData(dataSet);
        data.a(new PercentFormatter());
        data.a(11f);

        dataSet.e(80f);
        dataSet.f(0.2f);
        dataSet.g(0.4f);

        data.c(Color.WHITE);

        usagePie.setData(data);

        // undo all highlights
        int color = Color.parseColor("#FFFFFF");
        usagePie.setEntryLabelColor(color);
        usagePie.a(null);

        usagePie.invalidate();
    }

    /**
     * The loop count comes from labels, so values and times need at least labels.length arrays,
     * and each times entry must be at least as long as the matching values entry, or get throws
     * IndexOutOfBoundsException.
     */
    private void fillSeries(SeriesGroup grp, String[] labels, List<double[]> values, List<double[]> times, int startAt) {
        final int N = labels.length;
        for (int n = 0; n < N; ++n) {
            Series series = new Series(labels[n], startAt);
            double[] value = values.get(n);
            double[] time = times.get(n);
            int M = value.length;
            for (int t = 0; t < M; ++t) {
                series.a(value[t], time[t]);
            }
            grp.a(series);
        }

    }

    private void configureCpuChart(ChartConfig config, double xMin, double xMax, double yMin, double yMax, int xLabelCount, int yLabelCount) {

        config.a("");
        config.b("Time");
        config.c("%");
        config.l(false);
        config.g(7.0f);
        config.e(false);
        config.a(xMin);
        config.b(xMax);
        config.c(yMin);
        config.d(5.0f);
        config.d(yMax);
        config.b(xLabelCount);
        config.c(yLabelCount);

    }

    /**
     * Adds one point style per color; with one color and two shapes, as onCreateView passes, only
     * the first shape is used.
     */
    private void setupPoints(ChartConfig config, int[] colors, PointShape[] shapes) {
        config.e(20f);
        config.a(20f);
        config.g(10f);
        config.b(30f);
        config.r(Color.argb(0, 255, 0, 0));

        final int N = colors.length;
        for (int n = 0; n < N; ++n) {
            ChartPoint point = new ChartPoint();
            point.a(colors[n]);
            point.a(shapes[n]);
            config.a(point);
        }
    }


    /**
     * Returns the text after the first colon-plus-whitespace on the first line of /proc/cpuinfo,
     * or null when that line has no such separator or the file cannot be read.
     */
    public static String readCpuModel() {
        String result = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            // Only the first line is read before the reader is closed, so the result describes
            // whatever the kernel lists first.
            String line = br.readLine();
            br.close();

            // The limit of 2 keeps any later colons inside the returned value.
            String[] parts = line.split(":\\s+", 2);
            if (parts.length >= 2) {
                result = parts[1];
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void configureTempChart(ChartConfig config, double xMin, double xMax, double yMin, double yMax, int xLabelCount, int yLabelCount) {

        config.a("");
        config.b("Time");
        config.c(getString(R.string.celsius));
        config.l(false);
        config.g(7.0f);
        config.e(false);
        config.a(xMin);
        config.b(xMax);
        config.c(yMin);
        config.d(yMax);
        config.b(xLabelCount);
        config.c(yLabelCount);

    }

    private void configureRamChart(ChartConfig config, double xMin, double xMax, double yMin, double yMax, int xLabelCount, int yLabelCount) {

        config.a("");
        config.b("Time");
        config.c("%");
        config.l(false);
        config.g(7.0f);
        config.e(false);
        config.a(xMin);
        config.b(xMax);
        config.c(yMin);
        config.d(yMax);
        config.b(xLabelCount);
        config.c(yLabelCount);

    }

    /**
     * On API 17 and above the runtime's processor count is used; older versions count the cpuN
     * entries under /sys instead.
     */
    private int getCoreCount() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Runtime.getRuntime().availableProcessors() : countCpuCores();
    }

    private int countCpuCores() {

        int cores;
        try {
            // The regex matches whole names such as cpu0 or cpu12, so entries like cpufreq or
            // cpuidle are not counted.
            cores = new File("/sys/devices/system/cpu/").listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    //Check if filename is "cpu", followed by a number
                    return Pattern.matches("cpu[0-9]+", pathname.getName());
                }
            }).length;
        } catch (Exception e) {
            // listFiles returns null when the directory cannot be listed, and the resulting
            // NullPointerException lands here too, giving a count of 1.
            cores = 1;
        }
        return cores;
    }

    /**
     * Seeds the network chart with one (0, 0) point per line and a limit line at zero, so the
     * chart has data before updateNetworkChart replaces it.
     */
    private void initCharts() {

        // These are plain reference assignments, so the fields point at the same lists TrafficData
        // holds.
        downloadData = TrafficData.downHistory;
        uploadData = TrafficData.upHistory;
        entries1 = new ArrayList<>();
        entries2 = new ArrayList<>();
        entries1.add(new Entry(0, 0));
        entries2.add(new Entry(0, 0));

        LineDataSet downloadDataSet = new LineDataSet(entries1, "Download");

        LineDataSet uploadDataSet = new LineDataSet(entries2, "Upload");

        downloadDataSet.d(2.0f);
        downloadDataSet.c(1.0f);

        downloadDataSet.a(false);
        downloadDataSet.c(Color.rgb(0, 128, 0));

        downloadDataSet.h(Color.rgb(0, 128, 0));
        downloadDataSet.i(Color.rgb(0, 128, 0));

        uploadDataSet.d(2.0f);
        uploadDataSet.c(1.0f);

        uploadDataSet.a(false);
        uploadDataSet.c(Color.RED);

        uploadDataSet.h(Color.RED);
        uploadDataSet.i(Color.RED);

        // Upload is added before download; updateNetworkChart re-adds the rebuilt sets in this
        // same order.
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        if (uploadDataSet != null && downloadDataSet != null) {
            dataSets.add(uploadDataSet);
            dataSets.add(downloadDataSet);
        }

        // Formats 0.0 as "0", so the first limit label reads "0 KB/s".
        String speedUnit = decimalFormat.format(0.0f) + " KB/s";
        LimitLine ll1 = new LimitLine(0f, speedUnit);
        ll1.a(1f);
        ll1.a(10f, 10f, 0f);
        ll1.a(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.g(12f);
        ll1.a(Typeface.DEFAULT);

        //get x axis
        XAxisConfig xAxis = lineChart.getXAxis();
        xAxis.a(XAxisConfig.XAxisPosition.BOTTOM);


        xAxis.a(true);
        xAxis.b(true);
        xAxis.a(11, true);
        xAxis.b(0f);
        xAxis.d(299f);
        xAxis.c(false);
        xAxis.a(Typeface.DEFAULT);
        xAxis.a(5f, 5f, 1f);


        //get left y axis
        YAxisConfig yLeft = lineChart.getAxisLeft();
        yLeft.a(5, true);
        // 128 matches the smallest axis top that updateNetworkChart picks, so the scale does not
        // jump on the first refresh at low speeds.
        yLeft.d(128f);
        yLeft.b(0f);
        yLeft.b(0f);
        yLeft.g(12f);
        yLeft.a(5f, 5f, 1f);

        yLeft.m();
        //add the limit line
        yLeft.a(ll1);
        yLeft.d(true);

        lineChart.getAxisRight().e(true);

        //get right y axis
        YAxisConfig yRight = lineChart.getAxisRight();
        yRight.a(5f, 5f, 1f);
        yRight.a(5, true);
        yRight.g(12f);
        yRight.a(false);

        yRight.d(128f);
        yRight.b(0f);

        LineData data = new LineData(dataSets);
        lineChart.setData(data); // set the data and list of lables into chart
        lineChart.setDrawGridBackground(false);
        lineChart.setGridBackgroundColor(Color.rgb(230, 230, 230));
        lineChart.setTouchEnabled(false);
    }


    /**
     * Rebuilds both lines from TrafficData history, picks an axis top and unit from the highest
     * sample, and moves the limit line to that peak. It does nothing until initCharts has given
     * the chart data.
     */
    private void updateNetworkChart() {
        LineData data = lineChart.getData();
        if (data != null) {

            downloadData = TrafficData.downHistory;
            uploadData = TrafficData.upHistory;
            entries1 = new ArrayList<>();
            entries2 = new ArrayList<>();

            updateSpeedText();
            float max = 0;
            if (downloadData != null) {
                // Null samples are skipped but the index still advances, so each point keeps its
                // position in the history list.
                for (int i = 0; i < downloadData.size(); i++) {
                    if (downloadData.get(i) != null) {
                        // Samples are divided by 1024, so the plotted values and every threshold
                        // below are in KB/s.
                        float value = downloadData.get(i) / 1024.0f;
                        entries1.add(new Entry((i), value));
                        max = Math.max(max, value);
                    }
                }

            }

            if (uploadData != null) {
                for (int i = 0; i < uploadData.size(); i++) {
                    if (uploadData.get(i) != null) {
                        float value = uploadData.get(i) / 1024.0f;
                        entries2.add(new Entry((i), value));
                        max = Math.max(max, value);
                    }
                }

            }
            // highest measured speed, used as the limit line position
            float peak = max;
            String unit = " KB/s";
            float speed = max;

            // The peak picks the axis top: 150 KB/s falls in the "<= 224" branch, so the axis
            // reaches 256 and the label stays "150 KB/s".
            if (max <= 100) {

                speed = max;
                max = 128;
                unit = " KB/s";
            } else if (max <= 224) {

                speed = max;
                max = 256;
                unit = " KB/s";
            } else if (max <= 256) {

                speed = max;
                max = 512;
                unit = " KB/s";
            } else if (max <= 896) {

                speed = max;
                max = 1024;
                unit = " KB/s";
            } else if (max < 1024) {

                speed = max;
                max = 2048;
                unit = " KB/s";
            } else if (max < 1024 + 768) {

                speed = max / 1024;
                max = 2048;
                unit = " MB/s";
            } else if (max < 3584) {

                // For a 2000 KB/s peak: 2000 / 1024 is about 1.953, formatted as "1.95 MB/s", with
                // the axis top at 4096.
                speed = max / 1024;
                max = 4096;
                unit = " MB/s";
            } else if (max < 7168) {

                speed = max / 1024;
                max = 8192;
                unit = " MB/s";
            } else if (max < 14336) {

                speed = max / 1024;
                max = 16384;
                unit = " MB/s";
            } else {

                speed = max / 1024;
                max = 32768;
                unit = " MB/s";
            }

            LineDataSet downloadDataSet = new LineDataSet(entries1, "Download");

            LineDataSet uploadDataSet = new LineDataSet(entries2, "Upload");

            downloadDataSet.d(2.0f);
            downloadDataSet.c(1.0f);

            downloadDataSet.a(false);
            downloadDataSet.c(Color.rgb(0, 128, 0));

            downloadDataSet.h(Color.rgb(0, 128, 0));
            downloadDataSet.i(Color.rgb(0, 128, 0));
            downloadDataSet.a(15f);
            downloadDataSet.b(false);

            uploadDataSet.d(2.0f);
            uploadDataSet.c(1.0f);

            uploadDataSet.c(Color.RED);

            uploadDataSet.h(Color.RED);
            uploadDataSet.i(Color.RED);
            uploadDataSet.a(Color.rgb(0, 102, 0));
            uploadDataSet.a(false);
            uploadDataSet.b(false);


            String speedUnit = decimalFormat.format(speed) + unit;
            // The line sits at the raw KB/s peak even when its label shows MB/s, because only the
            // label text uses the scaled value.
            LimitLine ll1 = new LimitLine(peak, speedUnit);
            ll1.a(1f);
            ll1.a(10f, 10f, 0f);
            ll1.a(LimitLine.LimitLabelPosition.LEFT_TOP);
            ll1.g(12f);
            ll1.a(Color.rgb(51, 153, 51));
            ll1.a(Typeface.DEFAULT);

            //get x axis
            XAxisConfig xAxis = lineChart.getXAxis();
            xAxis.a(XAxisConfig.XAxisPosition.BOTTOM);


            xAxis.a(true);
            xAxis.b(true);
            xAxis.a(11, true);
            xAxis.b(0f);
            xAxis.d(299f);
            xAxis.c(true);
            xAxis.a(Typeface.DEFAULT);
            xAxis.a(5f, 5f, 1f);


            //get left y axis
            YAxisConfig yLeft = lineChart.getAxisLeft();
            yLeft.a(9, true);
            yLeft.d(max);
            yLeft.b(0f);
            yLeft.a(5f, 5f, 1f);

            yLeft.m();
            //add the limit line
            yLeft.a(ll1);
            yLeft.d(true);

            lineChart.getAxisRight().e(true);

            //get right y axis
            YAxisConfig yRight = lineChart.getAxisRight();
            yRight.a(5f, 5f, 1f);
            yRight.a(9, true);
            // The right axis uses the same top divided by 1024, so 4096 on the left pairs with 4
            // on the right.
            yRight.d(max / 1024);
            yRight.b(0f);


            yRight.a(false);

            data.b(0);
            data.b(0);
            // let the chart know it's data has changed
            data.j();
            // Upload goes in before download, the same order initCharts used.
            data.a(uploadDataSet);
            data.a(downloadDataSet);

            LegendConfig l = lineChart.getLegend();
            l.g(15f);
            l.a(Typeface.DEFAULT);
            l.a(LegendConfig.LegendPosition.BELOW_CHART_CENTER);

            lineChart.setData(data);
            data.b();
            lineChart.h();
            lineChart.invalidate();

        }

    }

    /**
     * Needs onCreateView to have run, since it dereferences the series groups, chart views and
     * text fields created there.
     */
    @Override
    public void updateViews() {
        // Only the CPU series is tested, but all three series get the same call, so the three
        // groups must always be fed together to stay in step.
        if (elapsedMinutes < cpuSeries.a(0).g()) {
            cpuSeries.a(0).c();
            ramSeries.a(0).c();
            tempSeries.a(0).c();
        }
        updateNetworkChart();
        // cpu data
        cpuSeries.a(0).a(elapsedMinutes, MainActivity.cpuPercent);
        // The RAM series and its percentage text both show 100 minus MainActivity.availableMemoryPercent, not
        // ramUsage itself. Keep the chart and the label using the same expression.
        ramSeries.a(0).a(elapsedMinutes, 100.0f - MainActivity.availableMemoryPercent);
        tempSeries.a(0).a(elapsedMinutes, MainActivity.temperature);

        // The point is added before the counter moves: a point at 59 takes the counter to 60,
        // which resets it to 0.
        elapsedMinutes++;
        if (elapsedMinutes == 60.0)
            elapsedMinutes = 0.0;

        cpuChart.d();
        ramChart.d();
        tempChart.d();
        cpuPercentText.setText(MainActivity.cpuPercent + " %");
        // The same expression as the RAM series, so for 35 percent available the label reads "65.0
        // %".
        ramPercentText.setText(100.0f - MainActivity.availableMemoryPercent + " %");
        totalMemText.setText(getString(R.string.total_mem) + ": " + MainActivity.totalMemoryText);
        usedMemText.setText(getString(R.string.used_mem) + ": " + MainActivity.usedMemoryText);
        freeMemText.setText(getString(R.string.free_mem) + ": " + MainActivity.availableMemoryText);

        tempCelsiusText.setText(MainActivity.temperature + " " + getString(R.string.celsius));
        // Both temperature texts come from the same MainActivity.temperature reading.
        tempFahrenheitText.setText(BatteryUtils.toFahrenheit(MainActivity.temperature) + " " + getString(R.string.fahrenheit));

        inUsedText.setText(getString(R.string.used_mem) + ": " + StorageUtils.formatSize(MainActivity.internalUsed, 0));
        inTotalText.setText(getString(R.string.total_mem) + ": " + StorageUtils.formatSize(MainActivity.internalTotal, 0));
        inAvailText.setText(getString(R.string.free_mem) + ": " + StorageUtils.formatSize(MainActivity.internalAvailable, 0));

    }

    /**
     * Chooses B/s, KB/s or MB/s separately for the current download and upload speeds, using
     * 1024-based steps.
     */
    public void updateSpeedText() {
        String downloadSpeed = " ";
        String uploadSpeed = " ";

        Long dSpeed = TrafficData.currentDown;
        Long uSpeed = TrafficData.currentUp;

        // Values below 1024 are shown as whole bytes, without decimalFormat.
        if (dSpeed < 1024) {
            downloadSpeed = dSpeed + " B/s";
        } else if (dSpeed < 1024 * 1024) {
            // Divided as double so the two decimals stay: 1536 B/s shows as "1.5 KB/s".
            downloadSpeed = decimalFormat.format((double) dSpeed / 1024) + " KB/s";
        } else if (dSpeed >= 1024 * 1024) {
            // 3145728 B/s divided by 1048576 gives 3, formatted as "3 MB/s".
            downloadSpeed = decimalFormat.format((double) dSpeed / (1024 * 1024)) + " MB/s";
        }

        if (uSpeed < 1024) {
            uploadSpeed = uSpeed + " B/s";
        } else if (uSpeed < 1024 * 1024) {
            uploadSpeed = decimalFormat.format((double) uSpeed / 1024) + " KB/s";
        } else if (uSpeed >= 1024 * 1024) {
            uploadSpeed = decimalFormat.format((double) uSpeed / (1024 * 1024)) + " MB/s";
        }
        downloadText.setText(getString(R.string.download) + ": " + downloadSpeed);
        uploadText.setText(getString(R.string.upload) + ": " + uploadSpeed);
    }

    @Override
    public void onDestroyView() {
        // Resetting here makes the next view's charts start again at x = 0, because the field
        // outlives the view.
        elapsedMinutes = 0;
        super.onDestroyView();
    }

    /**
     * Order matters below: lineChart and the speed text views must be set before initCharts, and
     * the configs and series groups must exist before ChartFactory builds the views that are then
     * added to their containers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.layout_fragment9_monitor, container, false);

        BroadcastProcess.showBanner(getActivity(), v.findViewById(R.id.liner_ads), "ca-app-pub-0000000000000000/0000000000", "YOUR_PLACEMENT_ID");

        SystemMonitor.getInstance(getActivity());

        lineChart = (LineChart) v.findViewById(R.id.lineChart);
        // A retained instance keeps its fields across activity recreation, so values such as
        // timeOfDay and elapsedMinutes carry over to the next onCreateView.
        setRetainInstance(true);
        lineChart.getDescription().e(false);
        setRetainInstance(true);

        // Only starts traffic sampling when history is off, so a repeat onCreateView does not
        // start it again.
        if (!TrafficData.historyEnabled) {
            TrafficData.start();
        }

        // pie chart setup
        usagePie = (PieChart) v.findViewById(R.id.chart);
        usagePie.setUsePercentValues(true);
        usagePie.getDescription().e(false);
        usagePie.b(5f, 10f, 5f, 5f);
        usagePie.setDragDecelerationFrictionCoef(0.95f);
        usagePie.setDrawHoleEnabled(false);
        usagePie.setHoleColor(Color.BLACK);
        usagePie.setTransparentCircleColor(Color.BLACK);
        usagePie.setTransparentCircleAlpha(110);
        usagePie.setHoleRadius(58f);
        usagePie.setTransparentCircleRadius(61f);
        usagePie.setDrawCenterText(true);

        usagePie.setRotationAngle(0);
        // disable rotation of the chart by touch
        usagePie.setRotationEnabled(false);
        usagePie.setHighlightPerTapEnabled(false);

        // enable animation
        usagePie.a(1400, Easing.EasingOption.EaseInOutQuad);

        usagePie.getLegend().e(false);
        // The pie starts from MainActivity's internal storage used percentage; updateViews does
        // not redraw it.
        updatePie(MainActivity.internalUsedPercent);

        cpuHistory = new ArrayList<>();
        memHistory = new ArrayList<>();

        downloadText = v.findViewById(R.id.text_download);
        uploadText = v.findViewById(R.id.text_upload);
        initCharts();

        coreCountText = (TextView) v.findViewById(R.id.tv_core);
        cpuNameText = (TextView) v.findViewById(R.id.tv_cpu_name);
        // A null model from readCpuModel is concatenated as the text "null".
        cpuNameText.setText(getString(R.string.cpuname) + ": " + readCpuModel());
        coreCountText.setText(getString(R.string.numbercore) + ": " + getCoreCount());

        cpuPercentText = (TextView) v.findViewById(R.id.tv_cpuper);
        ramPercentText = (TextView) v.findViewById(R.id.per_ram);

        freeMemText = (TextView) v.findViewById(R.id.ram_avail);
        totalMemText = (TextView) v.findViewById(R.id.ram_total);
        usedMemText = (TextView) v.findViewById(R.id.ram_used);

        tempCelsiusText = (TextView) v.findViewById(R.id.temp_c);
        tempFahrenheitText = (TextView) v.findViewById(R.id.temp_f);

        inTotalText = (TextView) v.findViewById(R.id.in_total);
        inAvailText = (TextView) v.findViewById(R.id.in_avail);
        inUsedText = (TextView) v.findViewById(R.id.in_used);

        labels = new String[]{""};

        // timeOfDay is read here before it is computed below, so this value is whatever the field
        // already holds: 0.0 on first creation, or the earlier time on a retained instance.
        valueSeries = new ArrayList<>();

        for (int n = 0; n < labels.length; ++n)
            valueSeries.add(new double[]{timeOfDay});

        timeSeries = new ArrayList<>();
        GregorianCalendar time = new GregorianCalendar();
        // At 09:07 this gives 9 + 0.07 = 9.07.
        timeOfDay = (double)time.get(Calendar.HOUR_OF_DAY);
        timeOfDay += 0.01 * (double)time.get(Calendar.MINUTE);
        timeSeries.add(new double[]{timeOfDay});

        int[] color = new int[]{Color.WHITE};
        // One color and two shapes, so each config gets exactly one point style.
        PointShape[] point = new PointShape[]{PointShape.CIRCLE, PointShape.DIAMOND};

        cpuConfig = createChartConfig(color, point);
        // Loops over the point styles that setupPoints added, which is one here.
        final int C = cpuConfig.c();
        for (int n = 0; n < C; ++n) {
            cpuConfig.a(n).b(true);
        }
        // CPU uses a 0..20 x range and 0..110 y range; RAM below uses 0..100 and temperature
        // 0..80.
        configureCpuChart(cpuConfig, 0, 20, 0, 110, -1, -1);

        cpuConfig.o(12);
        cpuConfig.a(true);
        cpuConfig.q(10);
        cpuConfig.e(false);

        cpuConfig.a(Paint.Align.RIGHT);
        cpuConfig.b(Paint.Align.RIGHT);
        cpuConfig.i(false);
        cpuConfig.h(false);
        int margin[] = new int[]{0, 50, 5, 0};
        cpuConfig.a(margin);
        cpuConfig.e(5.0);
        cpuConfig.b(20f);
        cpuConfig.e(20f);
        cpuConfig.c(20f);
        cpuConfig.a(20f);

        cpuConfig.g(true);
        cpuConfig.k(false);
        cpuConfig.m(false);

        tempConfig = createChartConfig(color, point);
        final int N = tempConfig.c();
        for (int n = 0; n < N; ++n) {
            tempConfig.a(n).b(true);
        }

        tempConfig.m(false);
        tempConfig.o(12);
        tempConfig.a(true);
        tempConfig.q(10);
        tempConfig.e(false);

        tempConfig.a(Paint.Align.RIGHT);
        tempConfig.b(Paint.Align.RIGHT);
        tempConfig.i(false);
        tempConfig.h(false);
        margin = new int[]{0, 50, 5, 0};
        tempConfig.a(margin);
        tempConfig.e(5.0);
        tempConfig.b(20f);
        tempConfig.e(20f);
        tempConfig.c(20f);
        tempConfig.a(20f);

        configureTempChart(tempConfig, 0, 20, 0, 80, -1, -1);

        ramConfig = createChartConfig(color, point);
        final int O = ramConfig.c();
        for (int n = 0; n < O; ++n) {
            ramConfig.a(n).b(true);
        }


        ramConfig.o(12);
        ramConfig.a(true);
        ramConfig.q(10);
        ramConfig.e(false);

        ramConfig.a(Paint.Align.RIGHT);
        ramConfig.b(Paint.Align.RIGHT);
        ramConfig.i(false);
        ramConfig.h(false);
        margin = new int[]{0, 50, 5, 0};
        ramConfig.a(margin);
        ramConfig.e(5.0);
        ramConfig.b(20f);
        ramConfig.e(20f);
        ramConfig.c(20f);
        ramConfig.a(20f);

        configureRamChart(ramConfig, 0, 20, 0, 100, -1, -1);

        // All three groups are built from the same starting lists, so each starts with the same
        // single point.
        cpuSeries = createSeriesGroup(labels, valueSeries, timeSeries);
        ramSeries = createSeriesGroup(labels, valueSeries, timeSeries);
        tempSeries = createSeriesGroup(labels, valueSeries, timeSeries);

        // The application context is passed to ChartFactory rather than the activity.
        ramChart = ChartFactory.a(getActivity().getApplicationContext(), ramSeries, ramConfig);
        cpuChart = ChartFactory.a(getActivity().getApplicationContext(), cpuSeries, cpuConfig);
        tempChart = ChartFactory.a(getActivity().getApplicationContext(), tempSeries, tempConfig);

        cpuContainer = (LinearLayout) v.findViewById(R.id.conntent);
        ramContainer = (LinearLayout) v.findViewById(R.id.conntentRam);
        tempContainer = (LinearLayout) v.findViewById(R.id.conntenttemp);

        // Each chart view is added to its container on every onCreateView call.
        cpuContainer.addView(cpuChart);
        ramContainer.addView(ramChart);
        tempContainer.addView(tempChart);

        return v;

    }
}
