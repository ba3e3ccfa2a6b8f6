/*
 * Turns each whitespace-separated log line into a (first-field, "METRIC number") pair for five
 * metrics, so a reducer keyed on that first field sees every reading for it together. A line is
 * kept only when its sixth field is exactly SESSION, MAXIMUM, TOTAL, FREE or USED, ignoring case.
 * The number then comes from a fixed field position chosen by the metric, with commas removed. The
 * two Text fields are reused for every record rather than allocated per line.
 */
package com.cydenix.workshop.processlogs;

import java.io.IOException;

import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Mapper;

public class ProcessLogsMapper extends Mapper<LongWritable, Text, Text, Text> {

  /**
   * The constant names are the tags written ahead of each value, and ProcessLogsReducer parses
   * them back with its own identically named enum.
   */
  public enum OutputFields {
    SESSION, MAXIMUM, TOTAL, FREE, USED
  };

  private Text storeField = new Text();

  private Text date = new Text();

  String filterField = "";

  String row5 = "";

  @Override
  protected void setup(final Context context) throws IOException, InterruptedException {
    super.setup(context);
  }

  @Override
  protected void map(LongWritable key, Text value, Context context)
      throws IOException, InterruptedException {

    String row[] = value.toString().split("\\s+");
    // Set before the length check; a skipped line writes nothing, and the next record overwrites
    // the value.
    date.set(row[0]);
    // Lines with fewer than six fields, blank ones included, carry no metric and are skipped.
    if (row.length < 6) {
      return;
    }
    row5 = row[5];
    if (row5.toLowerCase().contains("session") || row5.toLowerCase().contains("maximum")
        || row5.toLowerCase().contains("total") || row5.toLowerCase().contains("free")
        || row5.toLowerCase().contains("used")) {
      OutputFields interestedField;
      try {
        // Upper-casing makes the match case-insensitive, so "Used" and "used" both map to USED.
        interestedField = OutputFields.valueOf(row[5].toUpperCase());
      } catch (IllegalArgumentException e) {
        // row[5] only contains a metric name, such as "Sessions": the line is skipped.
        return;
      }
      switch (interestedField) {
        case SESSION:
          // Start and end lines carry the session count at different positions: field 14 for
          // start, field 12 for end.
          if (row[6].toLowerCase().contains("start")) {
            storeField.set("SESSION " + row[13].replace(",", ""));
          } else if (row[6].toLowerCase().contains("end")) {
            storeField.set("SESSION " + row[11].replace(",", ""));
          } else {
            // Neither start nor end: no value to write.
            return;
          }
          break;
        case MAXIMUM:
          storeField.set("MAXIMUM " + row[7].replace(",", ""));
          break;
        case TOTAL:
          storeField.set("TOTAL " + row[7].replace(",", ""));
          break;
        case FREE:
          storeField.set("FREE " + row[7].replace(",", ""));
          break;
        case USED:
          // Example: fields[5] = "Used" and fields[7] = "1,024" give the value "USED 1024".
          storeField.set("USED " + row[7].replace(",", ""));
          break;
      }
      context.write(date, storeField);
    }
  }

}
