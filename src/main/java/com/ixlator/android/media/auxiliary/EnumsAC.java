/*
 * Groups the media library's numeric option codes as nested enums, one per setting: file format,
 * record tap point, mix mode, hold mode, logging and Opus parameters. Each enum passes an explicit
 * code to its private constructor and returns it through getValue. The code therefore stays fixed
 * if constants are reordered, while ordinal() would shift. In every enum here the codes run from 0
 * upward, without gaps, in declaration order. FileType, RecordLocation and MixOption hold their
 * codes as short, and the other enums hold int.
 */
package com.ixlator.android.media.auxiliary;

/**
 * class enumerates all enumerators used in the library
 */
public class EnumsAC {
    
    /**
     * Sound file type enumerator
     */
    public static enum FileType {
    	/**
    	 * Codes run 0 to 15 in declaration order; WAV at 15 is the only constant without a rate
    	 * and sample width in its name.
    	 */
    	PCM_8k_16bit(0),
    	PCM_16k_16bit(1),
    	PCM_24K_16bit(2),
    	PCM_32k_16bit(3),
    	PCM_44_1k_16bit(4),
    	PCM_48k_16bit(5),
    	WAVE_PCM_8k_16bit(6),
    	WAVE_PCM_16k_16bit(7),
    	WAVE_PCM_32k_16bit(8),
    	WAVE_ALAW_8k_8bit(9),
    	WAVE_ALAW_16k_8bit(10),
    	WAVE_ALAW_32k_8bit(11),
    	WAVE_MULAW_8k_8bit(12),
    	WAVE_MULAW_16k_8bit(13),
    	WAVE_MULAW_32k_8bit(14),
    	WAV(15);
    	
	    /**
	     * Stored as short although the constructor takes int; the cast keeps only the low 16 bits,
	     * so a code above 32767 would wrap to a negative number, while every code listed here
	     * fits.
	     */
	    private final short value;

	    private FileType(int p_value) {this.value = (short)p_value;}

	    /**
	     * Returns the explicit code, not ordinal(); the two agree only because the constants are
	     * listed in code order.
	     */
	    public final short getValue() {return value;}
    };
    
    /**
     * Audio Recording location
     */
    public static enum RecordLocation {
    	/**
    	 * Codes 0 to 28 in declaration order; the TX constants form the run 1 to 12 and the RX
    	 * constants 13 to 22, with the remaining tap points after them.
    	 */
    	RECORD_MIC(0),
    	RECORD_TX_RC_OUT(1),
    	RECORD_TX_ANA_OUT_H_BAND(2),
    	RECORD_TX_ANA_OUT_L_BAND(3),
    	RECORD_TX_AEC_OUT_H_BAND(4),
    	RECORD_TX_AEC_OUT_L_BAND(5),
    	RECORD_TX_NS_OUT_H_BAND(6),
    	RECORD_TX_NS_OUT_L_BAND(7),
    	RECORD_TX_AGC_OUT_H_BAND(8),
    	RECORD_TX_AGC_OUT_L_BAND(9),
    	RECORD_TX_SYN_OUT(10),
    	RECORD_TX_MIXER_IN(11),
    	RECORD_TX_RTP(12),
    	RECORD_RX_RTP(13),
    	RECORD_RX_DEC_OUT(14),
    	RECORD_RX_ANA_OUT_H_BAND(15),
    	RECORD_RX_ANA_OUT_L_BAND(16),
    	RECORD_RX_NS_OUT_H_BAND(17),
    	RECORD_RX_NS_OUT_L_BAND(18),
    	RECORD_RX_AGC_OUT_H_BAND(19),
    	RECORD_RX_AGC_OUT_L_BAND(20),
    	RECORD_RX_SYN_OUT(21),
    	RECORD_RX_RC_IN(22),
    	RECORD_PLAYOUT(23),
    	RECORD_CALL(24),
    	RECORD_DYNAMIC_16KHZ_STREAM(25),
    	RECORD_DYNAMIC_32KHZ_STREAM(26),
    	RECORD_MIC_LPF(27),
    	RECORD_PLAYOUT_LPF(28);
    	
	    private final short value;

	    /**
	     * Same int-to-short narrowing as FileType; the largest code, 28, is far inside the short
	     * range.
	     */
	    private RecordLocation(int p_value) {this.value = (short)p_value;}

	    public final short getValue() {return value;}
    };
    
    /**
     * Playout mix options enumerator
     */
    public static enum MixOption {
    	MUTE_VOICE(0),
    	MIX_WITH_VOICE(1),
    	WHISPER_VOICE(2),
    	WHISPER_FILE(3);
    	
	    private final short value;

	    private MixOption(int p_value) {this.value = (short)p_value;}

	    public final short getValue() {return value;}
    };
    
    /**
     * Call hold mode enumerator
     */
    public static enum HoldMode {
    	HOLD_SND_AND_RCV(0),
    	HOLD_SND_ONLY(1),
    	HOLD_RCV_ONLY(2),
    	HOLD_INACTIVE(3);
    	
	    /**
	     * From here on codes are kept as int, so getValue returns int rather than short, and a
	     * caller moving between the two groups must adjust the receiving type.
	     */
	    private final int value;

	    private HoldMode(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * DTMF Mode
     */
    public static enum DtmfMode {
    	OUTOFBAND(0),
    	INBAND(1);
    	
	    private final int value;

	    private DtmfMode(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * LogLevel
     */
    public static enum LogLevel {
    	/**
    	 * Codes rise from NONE at 0 to VERBOSE at 6, so comparing getValue results orders the
    	 * levels as declared.
    	 */
    	AC_LOG_LEVEL_NONE(0),
    	AC_LOG_LEVEL_ASSERT(1),
    	AC_LOG_LEVEL_ERROR(2),
    	AC_LOG_LEVEL_WARN(3),
    	AC_LOG_LEVEL_INFO(4),
    	AC_LOG_LEVEL_DEBUG(5),
    	AC_LOG_LEVEL_VERBOSE(6);
    	
	    private final int value;

	    private LogLevel(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    
    
    /**
     * codec control
     */
    public static enum CodecControl {
    	CODEC_CONTROL_MANUAL(0),
    	CODEC_CONTROL_AUTO(1);
    	
	    private final int value;

	    private CodecControl(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * Noise Suppression Level
     */
    public static enum NS_Level {
        /**
         * NS_MODERATE_SUPRESSION keeps its spelling as written; renaming it changes the name seen
         * by valueOf and name(), though not its code 1.
         */
        NS_LOW_SUPPRESSION(0),
        NS_MODERATE_SUPRESSION(1),
        NS_HIGH_SUPPRESSION(2),
        NS_VERY_HIGH_SUPPRESSION(3);

        private final int value;

        private NS_Level(int p_value) {this.value = p_value;}

        public final int getValue() {return value;}
    };
    
    /**
     * Opus bandwidth
     */
    public static enum OpusBandwidth {
    	OPUS_BANDWIDTH_NARROWBAND(0),
    	OPUS_BANDWIDTH_MEDIUMBAND(1),
    	OPUS_BANDWIDTH_WIDEBAND(2),
    	OPUS_BANDWIDTH_SUPERWIDEBAND(3),
    	OPUS_BANDWIDTH_FULLBAND(4);
    	
	    private final int value;

	    private OpusBandwidth(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * Opus channels
     */
    public static enum OpusChannels {
    	/**
    	 * AUTO takes code 0, so the forced mono and stereo choices carry codes 1 and 2.
    	 */
    	OPUS_FORCED_CHANNELS_AUTO(0),
    	OPUS_FORCED_CHANNELS_MONO(1),
    	OPUS_FORCED_CHANNELS_STEREO(2);
    	
	    private final int value;

	    private OpusChannels(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * Opus Application
     */
    public static enum OpusApplication {
    	OPUS_APPLICATION_VOIP(0),
    	OPUS_APPLICATION_AUDIO(1),
    	OPUS_APPLICATION_RESTRICTED_LOWDELAY(2);
    	
	    private final int value;

	    private OpusApplication(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * Used Log Method
     */
    public static enum LogMethod {
    	/**
    	 * CONSOLE_AND_FILE has its own code 2 rather than being the bitwise OR of CONSOLE 0 and
    	 * FILE 1, which would give 1.
    	 */
    	AC_LOG_METHOD_CONSOLE(0),
    	AC_LOG_METHOD_FILE(1),
    	AC_LOG_METHOD_CONSOLE_AND_FILE(2);

	    private final int value;

	    private LogMethod(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * audio interruption state enumerator
     */
    public static enum audioInterruptionState {
    	BEGIN_INTERRUPTION(0),
    	END_INTERRUPTION(1);
    	
	    private final int value;

	    private audioInterruptionState(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * audio route state enumerator
     */
    public static enum audioRouteState {
    	/**
    	 * UNDEFINED takes the last code, 3, after the three concrete routes.
    	 */
    	AUDIO_ROUTE_RECEIVER(0),
    	AUDIO_ROUTE_SPEAKER(1),
    	AUDIO_ROUTE_BT(2),
    	AUDIO_ROUTE_UNDEFINED(3);
    	
	    private final int value;

	    private audioRouteState(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    /**
     * audio management mode enumerator
     */
    public static enum audioManagementMode {
    	VE_AUDIO_SLAVE(0),
    	VE_AUDIO_MASTER(1);
    	
	    private final int value;

	    private audioManagementMode(int p_value) {this.value = p_value;}

	    public final int getValue() {return value;}
    };
    
    
}
