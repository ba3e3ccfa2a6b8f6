/*
 * Collects, for each key, the "METRIC number" values written by ProcessLogsMapper into one list
 * per metric, then emits a single tab-separated line of their extremes. Each list is an instance
 * field reused across reduce calls, so all five are cleared before a key's values are read. After
 * an ascending sort, index 0 holds the minimum and the last index the maximum. The line gives the
 * largest session count, then the min and max of total, free, used and maximum heap in that order,
 * and ends with a trailing tab.
 */
package com.cydenix.workshop.processlogs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Reducer;

public class ProcessLogsReducer extends Reducer<Text, Text, Text, Text> {

  public enum OutputFields {
    SESSION, MAXIMUM, TOTAL, FREE, USED
  };

  List<Long> numberOfSessions = new ArrayList<Long>();

  List<Long> maximumHeapSize = new ArrayList<Long>();

  List<Long> totalHeapSize = new ArrayList<Long>();

  List<Long> freeHeapSize = new ArrayList<Long>();

  List<Long> usedHeapSize = new ArrayList<Long>();

  String outputKey;

  Text key1 = new Text();

  @Override
  protected void setup(final Context context) throws IOException, InterruptedException {
    super.setup(context);
  }

  @Override
  protected void reduce(Text key, Iterable<Text> values, Context context)
      throws IOException, InterruptedException {
    this.numberOfSessions.clear();
    this.maximumHeapSize.clear();
    this.totalHeapSize.clear();
    this.freeHeapSize.clear();
    this.usedHeapSize.clear();

    for (Text value : values) {
      // Splits on a single space, matching the "METRIC number" form the mapper builds; the number
      // must already be free of commas for Long.valueOf to parse it.
      String row[] = value.toString().split(" ");

      // This lookup is case-sensitive; the mapper writes the upper-case constant names.
      OutputFields interestedField = OutputFields.valueOf(row[0]);

      switch (interestedField) {
        case SESSION:
          numberOfSessions.add(Long.valueOf(row[1]));
          break;
        case MAXIMUM:
          maximumHeapSize.add(Long.valueOf(row[1]));
          break;
        case TOTAL:
          totalHeapSize.add(Long.valueOf(row[1]));
          break;
        case FREE:
          freeHeapSize.add(Long.valueOf(row[1]));
          break;
        case USED:
          usedHeapSize.add(Long.valueOf(row[1]));
          break;
      }
    }
    // Sorting puts the smallest value first and the largest last. For example, total readings 300,
    // 100, 200 become [100, 200, 300], giving min 100 and max 300.
    Collections.sort(numberOfSessions);
    Collections.sort(maximumHeapSize);
    Collections.sort(totalHeapSize);
    Collections.sort(freeHeapSize);
    Collections.sort(usedHeapSize);
    // A key that lacks a metric is left out.
    if (numberOfSessions.isEmpty() || maximumHeapSize.isEmpty() || totalHeapSize.isEmpty()
        || freeHeapSize.isEmpty() || usedHeapSize.isEmpty()) {
      return;
    }
    StringBuilder sbOutput = new StringBuilder();
    // Only the largest session count is written, not a smallest one.
    sbOutput.append(numberOfSessions.get(numberOfSessions.size() - 1));
    sbOutput.append('\t');
    sbOutput.append(totalHeapSize.get(0));
    sbOutput.append('\t');
    sbOutput.append(totalHeapSize.get(totalHeapSize.size() - 1));
    sbOutput.append('\t');
    sbOutput.append(freeHeapSize.get(0));
    sbOutput.append('\t');
    sbOutput.append(freeHeapSize.get(freeHeapSize.size() - 1));
    sbOutput.append('\t');
    sbOutput.append(usedHeapSize.get(0));
    sbOutput.append('\t');
    sbOutput.append(usedHeapSize.get(usedHeapSize.size() - 1));
    sbOutput.append('\t');
    sbOutput.append(maximumHeapSize.get(0));
    sbOutput.append('\t');
    sbOutput.append(maximumHeapSize.get(maximumHeapSize.size() - 1));
    sbOutput.append('\t');
    // The key is passed through unchanged, so each output line is tied to the first field of the
    // mapped log lines.
    context.write(key, new Text(sbOutput.toString()));
  }
}
