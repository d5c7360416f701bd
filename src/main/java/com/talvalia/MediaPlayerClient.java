/*
 * Blocking remote-call client for a media player service. Each interface method writes one request
 * message tagged with a fresh seqId, flushes the output transport, then reads the reply from the
 * input protocol before returning. A reply is checked for the application-exception message type,
 * then for a matching seqId, and its result struct is read field by field: field 0 is the return
 * value, field 1 a MediaPlayerException, and other fields are skipped. seqId and both protocols
 * are shared by all calls and nothing here synchronizes them, so callers must make one call at a
 * time.
 */
package com.talvalia;

public class MediaPlayerClient implements DeviceServiceIface, PlayerListener {
  /**
   * Pre-incremented before each request is written and compared by plain equality with the reply's
   * seqid. The first request carries 1.
   */
  public int seqId;
  /**
   * Replies are read from inputProtocol and requests written to outputProtocol. The factory below
   * passes one Protocol object for both.
   */
  public Protocol inputProtocol;
  public Protocol outputProtocol;

  public static class ClientFactoryImpl implements ClientFactory {
    @Override
    public DeviceServiceIface getClient(Protocol iprot) {
      // The same Protocol instance serves both directions, so requests and replies go through one
      // object.
      return new MediaPlayerClient(iprot, iprot);
    }
  }

  @Override
  public PlayerStatus getStatus() {
    try {
    // seqId is incremented inside the header expression, so the request and the reply check below
    // use the same new value. getStatus has no arguments, so only an empty args struct follows.
    outputProtocol.writeMessageBegin(new MessageHeader("getStatus", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("getStatus_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    // Flushing before reading pushes the whole request out, since the next step blocks in
    // readMessageBegin until a reply arrives.
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    // message type 3: the reply carries an application exception
    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      // The message end is consumed before throwing, so the input has read the whole exception
      // message.
      iprot.readMessageEnd();
      throw x;
    }
    // error code 4: bad sequence id
    if (msg.seqid != seqId) {
      // This check comes after the exception case, so an exception reply is thrown whatever its
      // seqid.
      throw new ApplicationException(4, "getStatus failed: out of sequence response");
    }
    // process the response
    PlayerStatus _return = null;
    MediaPlayerException ex = null;
    
    iprot.readStructBegin();
    // Reads fields until the stop field. Wire order does not matter, and a repeated field id
    // overwrites the earlier value.
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      // field type 0 marks the end of the struct
      if (field.type == 0) { break; }
      switch (field.id) {
        case 0:
          // field type 12: struct
          if (field.type == 12) {
            _return = new PlayerStatus();
            _return.read(iprot);
          } else {
            // A field 0 of an unexpected type is skipped rather than read, keeping the reader
            // aligned. Unless field 1 is present, the call then ends in the unknown-result error.
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      // Every field, whether read or skipped, is closed with readFieldEnd before the next header
      // is read.
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // The result takes precedence: if a reply carries both field 0 and field 1, the value is
    // returned and the exception is dropped.
    if (_return != null) {
      return _return;
    }
    if (ex != null) {
      throw ex;
    }
    // error code 5: missing result
    throw new ApplicationException(5, "getStatus failed: unknown result");
    } catch (Throwable _e) {
      // Checked exceptions, including MediaPlayerException, reach the caller unwrapped even though the
      // interface declares none. ApplicationExceptions thrown above pass through unchanged.
      throw sneakyThrow(_e);
    }
  }

  /**
   * Same exchange as getStatus, with field 0 read as a PlayerMediaInfo.
   */
  @Override
  public PlayerMediaInfo getMediaInfo() {
    try {
    // seqId is shared with every other method, so the reply must carry exactly this newly
    // incremented value.
    outputProtocol.writeMessageBegin(new MessageHeader("getMediaInfo", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("getMediaInfo_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    // An exception reply is read and thrown before any seqid comparison.
    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "getMediaInfo failed: out of sequence response");
    }
    // process the response
    PlayerMediaInfo _return = null;
    MediaPlayerException ex = null;
    
    // Same loop as getStatus: the struct read in field 0 is a PlayerMediaInfo, and field 1 still
    // carries MediaPlayerException.
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 0:
          if (field.type == 12) {
            _return = new PlayerMediaInfo();
            _return.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // A null _return means field 0 was absent or skipped, which falls through to the exception or
    // the unknown-result error.
    if (_return != null) {
      return _return;
    }
    if (ex != null) {
      throw ex;
    }
    throw new ApplicationException(5, "getMediaInfo failed: unknown result");
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void setMediaSource(String source, String metadataJson, boolean autoPlay, boolean playInBg, String info) {
    try {
    outputProtocol.writeMessageBegin(new MessageHeader("setMediaSource", (byte)1, ++seqId));
    // The arguments are first packed into a MediaSourceRequest, and each field below is written
    // from that object.
    MediaSourceRequest args = new MediaSourceRequest(source, metadataJson, autoPlay, playInBg, info);
    ProtocolHelper.writeStructBegin("setMediaSource_args", outputProtocol);
    // A null string is left out of the struct entirely, while both booleans below are always
    // written, false included.
    if (args.source != null) {
      outputProtocol.writeFieldBegin(MediaSourceRequest.SOURCE_FIELD_DESC);
      outputProtocol.writeString(args.source);
      outputProtocol.writeFieldEnd();
    }
    if (args.metadataJson != null) {
      outputProtocol.writeFieldBegin(MediaSourceRequest.METADATA_JSON_FIELD_DESC);
      outputProtocol.writeString(args.metadataJson);
      outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldBegin(MediaSourceRequest.AUTO_PLAY_FIELD_DESC);
    outputProtocol.writeBool(args.autoPlay);
    outputProtocol.writeFieldEnd();
    outputProtocol.writeFieldBegin(MediaSourceRequest.PLAY_IN_BG_FIELD_DESC);
    outputProtocol.writeBool(args.playInBg);
    outputProtocol.writeFieldEnd();
    if (args.info != null) {
      outputProtocol.writeFieldBegin(MediaSourceRequest.INFO_FIELD_DESC);
      outputProtocol.writeString(args.info);
      outputProtocol.writeFieldEnd();
    }
    // writeFieldStop ends the field list, the write-side counterpart of the type-0 check this
    // client uses when reading replies.
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "setMediaSource failed: out of sequence response");
    }
    // process the response
    MediaPlayerException ex = null;
    
    // A void call: only field 1 is examined, and a reply struct with no fields returns normally.
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // With no result field to prefer, a received MediaPlayerException is always thrown.
    if (ex != null) {
      throw ex;
    }
    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void seek(Timestamp time, long id) {
    try {
    outputProtocol.writeMessageBegin(new MessageHeader("seek", (byte)1, ++seqId));
    // The id argument becomes SeekArgs.position, which is written below as the 64-bit field.
    SeekArgs args = new SeekArgs(time, id);
    ProtocolHelper.writeStructBegin("seek_args", outputProtocol);
    // A null time is omitted. Otherwise time.value is sent as a 32-bit integer.
    if (args.time != null) {
      outputProtocol.writeFieldBegin(SeekArgs.TIME_FIELD_DESC);
      outputProtocol.writeI32(args.time.value);
      outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldBegin(SeekArgs.POSITION_FIELD_DESC);
    outputProtocol.writeI64(args.position);
    outputProtocol.writeFieldEnd();
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "seek failed: out of sequence response");
    }
    // process the response
    MediaPlayerException ex = null;
    
    // Reply handling matches setMediaSource: field 1 may carry a MediaPlayerException, and
    // everything else is skipped.
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    if (ex != null) {
      throw ex;
    }
    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void addStatusCallback(CallbackDescription callback) {
    try {
    outputProtocol.writeMessageBegin(new MessageHeader("addStatusCallback", (byte)1, ++seqId));
    ProtocolHelper.writeStructBegin("addStatusCallback_args", outputProtocol);
    // The callback writes its own struct into the field. A null callback sends an args struct with
    // no fields at all.
    if (callback != null) {
      outputProtocol.writeFieldBegin(AddStatusCallbackField.CALLBACK_FIELD_DESC);
      callback.write(outputProtocol);
      outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "addStatusCallback failed: out of sequence response");
    }
    // process the response
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      // No field id is recognized here, so every reply field is skipped. This call fails only
      // through an exception message, a seqid mismatch, or a transport or protocol error, never
      // through MediaPlayerException.
      switch (field.id) {
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void removeStatusCallback(CallbackDescription callback) {
    try {
    outputProtocol.writeMessageBegin(new MessageHeader("removeStatusCallback", (byte)1, ++seqId));
    ProtocolHelper.writeStructBegin("removeStatusCallback_args", outputProtocol);
    // Same encoding as addStatusCallback, using RemoveStatusCallbackField's descriptor for the
    // single callback field.
    if (callback != null) {
      outputProtocol.writeFieldBegin(RemoveStatusCallbackField.CALLBACK_FIELD_DESC);
      callback.write(outputProtocol);
      outputProtocol.writeFieldEnd();
    }
    outputProtocol.writeFieldStop();
    outputProtocol.writeStructEnd();
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "removeStatusCallback failed: out of sequence response");
    }
    // process the response
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      // As in addStatusCallback, the reply is drained without reading any field.
      switch (field.id) {
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  /**
   * Stores both protocols as given. seqId starts at 0.
   */
  public MediaPlayerClient(Protocol iprot, Protocol oprot) {
    inputProtocol = iprot;
    outputProtocol = oprot;
  }

  @Override
  public long getDuration() {
    try {
    outputProtocol.writeMessageBegin(new MessageHeader("getDuration", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("getDuration_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "getDuration failed: out of sequence response");
    }
    // process the response
    long _return = 0;
    MediaPlayerException ex = null;
    // Needed because 0 is a valid result: _return alone cannot tell a returned 0 from a missing
    // field 0.
    boolean __isset_return = false;
    
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 0:
          // field type 10: 64-bit integer
          if (field.type == 10) {
            // Only a type-10 field 0 sets the flag. A field 0 of any other type is skipped and
            // leaves the result unset.
            _return = iprot.readI64();
            __isset_return = true;
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // The flag, not the value, decides between returning and falling through to the exception or
    // the unknown-result error.
    if (__isset_return) {
      return _return;
    }
    if (ex != null) {
      throw ex;
    }
    throw new ApplicationException(5, "getDuration failed: unknown result");
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public long getPosition() {
    try {
    outputProtocol.writeMessageBegin(new MessageHeader("getPosition", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("getPosition_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "getPosition failed: out of sequence response");
    }
    // process the response
    long _return = 0;
    MediaPlayerException ex = null;
    // Same flag as getDuration, so a position of 0 is returned rather than reported as an unknown
    // result.
    boolean __isset_return = false;
    
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 0:
          if (field.type == 10) {
            _return = iprot.readI64();
            __isset_return = true;
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // A reply with both field 0 and field 1 returns the position and drops the exception.
    if (__isset_return) {
      return _return;
    }
    if (ex != null) {
      throw ex;
    }
    throw new ApplicationException(5, "getPosition failed: unknown result");
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void pause() {
    try {
    // No arguments: an empty pause_args struct is written after the header.
    outputProtocol.writeMessageBegin(new MessageHeader("pause", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("pause_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "pause failed: out of sequence response");
    }
    // process the response
    MediaPlayerException ex = null;
    
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // A MediaPlayerException from the reply reaches the caller undeclared through sneakyThrow in
    // the catch below.
    if (ex != null) {
      throw ex;
    }
    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void play() {
    try {
    // Same empty-argument exchange as pause, under the method name play.
    outputProtocol.writeMessageBegin(new MessageHeader("play", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("play_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "play failed: out of sequence response");
    }
    // process the response
    MediaPlayerException ex = null;
    
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // With no return value, either the reply's exception is thrown or the call completes normally.
    if (ex != null) {
      throw ex;
    }
    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  @Override
  public void stop() {
    try {
    // Same empty-argument exchange as pause, under the method name stop.
    outputProtocol.writeMessageBegin(new MessageHeader("stop", (byte)1, ++seqId));
    ProtocolHelper.writeEmptyStruct("stop_args", outputProtocol);
    outputProtocol.writeMessageEnd();
    outputProtocol.transport.flush();

    Protocol iprot = inputProtocol;

    MessageHeader msg = iprot.readMessageBegin();

    if (msg.type == 3) {
      ApplicationException x = ApplicationException.read(iprot);
      iprot.readMessageEnd();
      throw x;
    }
    if (msg.seqid != seqId) {
      throw new ApplicationException(4, "stop failed: out of sequence response");
    }
    // process the response
    MediaPlayerException ex = null;
    
    iprot.readStructBegin();
    while (true) {
      FieldHeader field = iprot.readFieldBegin();
      if (field.type == 0) { break; }
      switch (field.id) {
        case 1:
          if (field.type == 12) {
            ex = new MediaPlayerException();
            ex.read(iprot);
          } else {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
        default:
          {
            ProtocolUtil.skip(iprot, field.type, Integer.MAX_VALUE);
          }
          break;
      }
      iprot.readFieldEnd();
    }
    iprot.readStructEnd();
    iprot.readMessageEnd();

    // Same void reply handling as pause and play.
    if (ex != null) {
      throw ex;
    }
    return;
    } catch (Throwable _e) {
      throw sneakyThrow(_e);
    }
  }

  /** Rethrows any throwable, checked or not, without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so the throwable is rethrown unchanged. The
    // RuntimeException return type lets callers write throw sneakyThrow(e), so the compiler sees
    // that the method ends there.
    throw (T) thrown;
  }

}
