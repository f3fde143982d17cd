package com.lanterel.jianjiao.comm.tools.glide;

import com.bumptech.glide.load.engine.GlideException;

/**
 * Receives raw byte progress of a download; callers derive a percentage from bytesRead and
 * contentLength.
 */
public interface OnProgressListener {

  /**
   * 获得下载回应进度
   * @param httpBaseUrl base url
   * @param bytesRead 当前读取的bytes位置以及之前的bytes位置
   * @param contentLength 全部bytes的长度
   * @param done 是否读取完毕
   * @param exception 加载失败时的异常
   */
  void  onProgress(String httpBaseUrl, long bytesRead, long contentLength, boolean done, GlideException exception);
}
