/*
 * A mutable record of file or package metadata: name, path, size, hashes, versions, detection name
 * and two flags, each with a getter and setter. The primary and secondary accessors at the end add
 * no storage of their own. They reuse the same fields under update-list meanings; for example,
 * setPrimaryVersion writes md5 and getSecondaryPath reads version. Code that uses both views on
 * one object sees every write in both.
 */
package com.cyroza.engine.task;

public final class FileEntry {
  /**
   * Both clean and infected start true, and the primary and secondary enabled flags read them, so
   * a new entry reports both packages as enabled.
   */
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


  // The update list entries of the engine package (primary) and the virus library (secondary),
  // kept in the fields above; a package's name in its list is its checksum.

  public final boolean isPrimaryEnabled() {
    return this.clean;
  }

  public final void setPrimaryEnabled(boolean value) {
    this.clean = value;
  }

  /**
   * The primary size shares fileSize, and the secondary size shares virusLibSize.
   */
  public final long getPrimarySize() {
    return this.fileSize;
  }

  public final void setPrimarySize(long value) {
    this.fileSize = value;
  }

  /**
   * The primary version is stored in md5, so getMd5 and getPrimaryVersion return the same value.
   */
  public final String getPrimaryVersion() {
    return this.md5;
  }

  public final void setPrimaryVersion(String value) {
    this.md5 = value;
  }

  public final String getPrimaryName() {
    return this.fileName;
  }

  public final void setPrimaryName(String value) {
    this.fileName = value;
  }

  /**
   * Reads fileName, the same field as getPrimaryName; there is no separate checksum field.
   */
  public final String getPrimaryChecksum() {
    return this.fileName;
  }

  public final String getPrimaryPath() {
    return this.filePath;
  }

  public final void setPrimaryPath(String value) {
    this.filePath = value;
  }

  /**
   * The primary URL is stored in sha1.
   */
  public final String getPrimaryUrl() {
    return this.sha1;
  }

  public final void setPrimaryUrl(String value) {
    this.sha1 = value;
  }

  /**
   * Backed by infected, which starts true.
   */
  public final boolean isSecondaryEnabled() {
    return this.infected;
  }

  public final void setSecondaryEnabled(boolean value) {
    this.infected = value;
  }

  public final long getSecondarySize() {
    return this.virusLibSize;
  }

  public final void setSecondarySize(long value) {
    this.virusLibSize = value;
  }

  /**
   * Shares virusLibVersion with getVirusLibVersion.
   */
  public final String getSecondaryVersion() {
    return this.virusLibVersion;
  }

  public final void setSecondaryVersion(String value) {
    this.virusLibVersion = value;
  }

  public final String getSecondaryName() {
    return this.virusName;
  }

  public final void setSecondaryName(String value) {
    this.virusName = value;
  }

  /**
   * Reads virusName, the same field as getSecondaryName, so setting one changes both.
   */
  public final String getSecondaryChecksum() {
    return this.virusName;
  }

  /**
   * The secondary path is kept in version, not filePath, so it stays apart from the primary path.
   */
  public final String getSecondaryPath() {
    return this.version;
  }

  public final void setSecondaryPath(String value) {
    this.version = value;
  }

  /**
   * The secondary URL is stored in sha256.
   */
  public final String getSecondaryUrl() {
    return this.sha256;
  }

  public final void setSecondaryUrl(String value) {
    this.sha256 = value;
  }

  /**
   * The product id reuses description, so setDescription and setSecondaryProductId overwrite each
   * other.
   */
  public final String getSecondaryProductId() {
    return this.description;
  }

  public final void setSecondaryProductId(String value) {
    this.description = value;
  }
}
