/*
 * Runs the driver end to end on local files and compares every line of the single reducer output
 * file exactly, so row order, tabs and the trailing tab all count.
 */
package com.cydenix.workshop.processlogs;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.hadoop.util.ToolRunner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcessLogsDriverTest {

  @Rule
  public TemporaryFolder temp = new TemporaryFolder();

  /**
   * Each test gets a fresh temporary folder, so the output directory passed here does not exist
   * yet, as the job requires.
   */
  private int runJob(String input, File output) throws Exception {
    return ToolRunner.run(new ProcessLogsDriver(), new String[] {input, output.getPath()});
  }

  @Test
  public void writesSessionAndHeapRangesPerDate() throws Exception {
    File output = new File(temp.getRoot(), "out");
    assertEquals(0, runJob("src/test/resources/sample.log", output));
    // One reducer writes one part-r-00000 file, with rows ordered by their date key.
    assertEquals(Arrays.asList(
        "2026-12-01\t10\t786432\t1048576\t98304\t262144\t688128\t786432\t2097152\t2097152\t",
        "2026-12-02\t3\t1048576\t1048576\t524288\t524288\t524288\t524288\t2097152\t2097152\t"),
        Files.readAllLines(new File(output, "part-r-00000").toPath(), StandardCharsets.UTF_8));
  }

  @Test
  public void leavesOutADateThatLacksAMetric() throws Exception {
    File input = temp.newFile("no-used.log");
    // Only the maximum, total and free heap lines appear, so this date lacks a metric and must
    // yield no row at all.
    Files.write(input.toPath(), Arrays.asList(
        "2026-12-03 08:00:00 INFO [main] Monitor: Session start, user dan, id 1, sessions open: 1",
        "2026-12-03 08:05:00 INFO [gc] Heap: Maximum heap: 2,048 KB",
        "2026-12-03 08:05:00 INFO [gc] Heap: Total heap: 1,024 KB",
        "2026-12-03 08:05:00 INFO [gc] Heap: Free heap: 512 KB"), StandardCharsets.UTF_8);
    File output = new File(temp.getRoot(), "out");
    assertEquals(0, runJob(input.getPath(), output));
    assertEquals(Arrays.asList(),
        Files.readAllLines(new File(output, "part-r-00000").toPath(), StandardCharsets.UTF_8));
  }
}
