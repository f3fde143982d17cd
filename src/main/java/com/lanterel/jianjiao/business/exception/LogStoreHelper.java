/*
 * Appends diagnostic text to log files under the app cache directory, one file for exceptions and
 * one for free-form messages. A lazily created singleton makes sure the log directory exists
 * before anything is written. Each entry is prefixed with a timestamp from getCurrentTime and
 * appended, so earlier entries are kept. Both save methods return true only when the write and
 * close succeed, and false for null input or an I/O error.
 */
package com.lanterel.jianjiao.business.exception;

import android.text.format.Time;

import com.lanterel.jianjiao.comm.path.PathFile;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class LogStoreHelper
{
    private static LogStoreHelper instance = null;

    /**
     * Accepts file names of the form year-month-day.log via matchFileName.
     */
    private FilenameFilter mFilenameFilter = new FilenameFilter()
    {
        @Override
        public boolean accept(File dir, String filename)
        {
            return matchFileName(filename);
        }
    };

    private LogStoreHelper()
    {
        // Directories are created once, on first getInstance, so later appends find their parent
        // folder in place.
        File file = new File(PathFile.CACHELOG);
        file.mkdirs();
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances.
     */
    public static synchronized LogStoreHelper getInstance()
    {
        if (instance == null)
        {
            instance = new LogStoreHelper();
        }
        return instance;
    }

    private boolean matchFileName(String fileName)
    {
        // The dot is unescaped in the pattern, so it matches any single character before "log".
        return fileName.matches("\\d{4}-\\d{1,2}-\\d{1,2}.log");
    }

    /**
     * 异常信息
     *
     * @param throwable
     * @return
     */
    public boolean saveFile(Throwable throwable)
    {
        boolean ret = false;
        if (throwable != null)
        {
            String currentDate = getCurrentTime();
            // logFile
            File mLogFile = new File(PathFile.FILE_PATH_CACHEEXCEPTION);
            StringBuilder sbExceptionMsg = new StringBuilder();
            // The header holds the timestamp, the localized message and the exception class, each
            // on its own CRLF-terminated line.
            sbExceptionMsg.append(currentDate + "\r\n[" + throwable.getLocalizedMessage() + "]\r\n[" + throwable.getClass
                    () + "]" + "\r\n");
            Writer writer = new StringWriter(); // 异常信息
            PrintWriter pw = new PrintWriter(writer);
            throwable.printStackTrace(pw);
            // Walks the cause chain, printing each cause's trace into the same writer after the
            // top-level trace.
            Throwable cause = throwable.getCause();
            while (cause != null)
            {
                cause.printStackTrace(pw);
                cause = cause.getCause();
            }
            pw.close();
            String resultException = writer.toString();
            sbExceptionMsg.append(resultException + "\r\n\r\n");

            FileWriter mFileWriter = null;
            try
            {
                // The true flag opens the file in append mode, so each entry is added after the
                // earlier ones.
                mFileWriter = new FileWriter(mLogFile, true);
                mFileWriter.write(sbExceptionMsg.toString());
                mFileWriter.flush();
                mFileWriter.close();
                ret = true;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (mFileWriter != null)
                {
                    try
                    {
                        // Closing an already closed FileWriter has no effect, so this second close
                        // matters only when the write threw first.
                        mFileWriter.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // Returning from finally overrides ret, so a failing close reports false
                        // even after a successful write.
                        return false;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * 详细日志
     *
     * @param logMsg
     * @return
     */
    public boolean saveFile(String logMsg)
    {
        boolean ret = false;
        if (logMsg != null)
        {
            String currentDate = getCurrentTime();
            // logFile
            File mLogFile = new File(PathFile.FILE_PATH_CACHELOG);
            StringBuilder sbExceptionMsg = new StringBuilder();
            // A message entry starts with a blank line, then the timestamp, then the message
            // wrapped in square brackets.
            sbExceptionMsg.append("\r\n" + currentDate + "\r\n[" + logMsg + "]\r\n");
            FileWriter mFileWriter = null;
            try
            {
                mFileWriter = new FileWriter(mLogFile, true);
                mFileWriter.write(sbExceptionMsg.toString());
                mFileWriter.flush();
                mFileWriter.close();
                ret = true;
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                if (mFileWriter != null)
                {
                    try
                    {
                        mFileWriter.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * 当前时间
     *
     * @return
     */
    public String getCurrentTime()
    {
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        // Time.month is zero-based, so one is added; month value 2 is written as 3.
        int month = time.month + 1;
        int day = time.monthDay;
        int hour = time.hour;
        int minute = time.minute;
        int second = time.second;
        // Fields are not zero-padded, so minute 7 and second 3 appear as ":7:3".
        String currentDate = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        return currentDate;
    }

    public String getFileName()
    {
        Time time = new Time();
        time.setToNow();
        int year = time.year;
        int month = time.month + 1;
        int day = time.monthDay;
        // Produces the same unpadded year-month-day text that matchFileName expects before ".log".
        String fileName = year + "-" + month + "-" + day;
        return fileName;
    }
}
