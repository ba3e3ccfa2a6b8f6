/*
 * Builds a MapReduce job from the configuration ToolRunner supplies, submits it, and turns the
 * outcome into an exit status: 2 for bad usage, 0 when the job succeeds, 1 when it fails.
 */
package com.cydenix.workshop.processlogs;

import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * Runs ProcessLogsMapper and ProcessLogsReducer over the logs in args[0], writing to args[1].
 */
public class ProcessLogsDriver extends Configured implements Tool {

  public static void main(String[] args) throws Exception {
    System.exit(ToolRunner.run(new ProcessLogsDriver(), args));
  }

  @Override
  public int run(String[] args) throws Exception {
    // ToolRunner has already removed generic options such as -D settings, so exactly the input and
    // output paths must remain.
    if (args.length != 2) {
      System.err.println("Usage: ProcessLogsDriver <input> <output>");
      return 2;
    }
    Job job = Job.getInstance(getConf(), "process logs");
    job.setJarByClass(ProcessLogsDriver.class);
    job.setMapperClass(ProcessLogsMapper.class);
    job.setReducerClass(ProcessLogsReducer.class);
    // These Text types also serve as the map output types, since none are set separately.
    job.setOutputKeyClass(Text.class);
    job.setOutputValueClass(Text.class);
    FileInputFormat.addInputPath(job, new Path(args[0]));
    FileOutputFormat.setOutputPath(job, new Path(args[1]));
    return job.waitForCompletion(true) ? 0 : 1;
  }
}
