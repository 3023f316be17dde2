package com.cyroza.engine.task;

public final class FileEntry {
  public boolean clean = true;

  public String description;

  public long fileSize;

  public String fileName;

  public String filePath;

  public boolean infected = true;

  public String md5;

  public String sha1;

  public String sha256;

  public String version;

  public long virusLibSize;

  public String virusLibVersion;

  public String virusName;

  public final String getFileName() {
    return fileName;
  }

  public final void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public final void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public final void setClean(boolean clean) {
    this.clean = clean;
  }

  public final String getFilePath() {
    return filePath;
  }

  public final void setVirusLibSize(long libSizeBytes) {
    this.virusLibSize = libSizeBytes;
  }

  public final void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public final void setInfected(boolean isInfected) {
    this.infected = isInfected;
  }

  public final String getMd5() {
    return md5;
  }

  public final void setMd5(String md5) {
    this.md5 = md5;
  }

  public final long getFileSize() {
    return fileSize;
  }

  public final void setVirusName(String virusName) {
    this.virusName = virusName;
  }

  public final String getVirusName() {
    return virusName;
  }

  public final boolean isClean() {
    return clean;
  }

  public final String getDescription() {
    return description;
  }

  public final void setDescription(String description) {
    this.description = description;
  }

  public final String getVersion() {
    return version;
  }

  public final void setVersion(String version) {
    this.version = version;
  }

  public final String getVirusLibVersion() {
    return virusLibVersion;
  }

  public final void setVirusLibVersion(String virusLibVersion) {
    this.virusLibVersion = virusLibVersion;
  }

  public final void setSha1(String sha1) {
    this.sha1 = sha1;
  }

  public final void setSha256(String sha256) {
    this.sha256 = sha256;
  }

  public final long getVirusLibSize() {
    return virusLibSize;
  }

  public final String getSha1() {
    return sha1;
  }

  public final String getSha256() {
    return sha256;
  }

  public final boolean getInfected() {
    return this.infected;
  }

}
