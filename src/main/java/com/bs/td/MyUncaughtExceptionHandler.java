/*
 * Logs each uncaught throwable with its stack trace at error level, under the logger named for
 * Thread.UncaughtExceptionHandler.
 */
package com.bs.td;

import org.apache.log4j.Logger;

public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

  private static Logger logger = Logger.getLogger(Thread.UncaughtExceptionHandler.class);

  @Override
  public void uncaughtException(final Thread t, final Throwable e) {
    logger.error("", e);
  }

}
