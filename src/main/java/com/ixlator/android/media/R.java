package com.ixlator.android.media;

public final class R {
/**
 * String resource ids looked up by name. Each value must equal the id of the packaged string with
 * the same name, or the lookup returns a different string or fails.
 */
public static final class string {
	/**
	 * Locale mapping strings named language_region, in the same lower-case form for each entry.
	 * The ids run in a contiguous ascending block.
	 */
	public static final int map_ar_ae = 0x7f0602a9; 
	public static final int map_ar_eg = 0x7f0602aa; 
	public static final int map_ar_il = 0x7f0602ab; 
	public static final int map_ar_jo = 0x7f0602ac; 
	public static final int map_ar_ma = 0x7f0602ad;
	public static final int map_ar_tn = 0x7f0602ae;
	public static final int map_cs_cz = 0x7f0602af; 
	public static final int map_da_dk = 0x7f0602b0; 
	public static final int map_de_ch = 0x7f0602b1; 
	public static final int map_de_de = 0x7f0602b2; 
	public static final int map_de_tr = 0x7f0602b3; 
	public static final int map_el_cy = 0x7f0602b4; 
	public static final int map_el_gr = 0x7f0602b5; 
	public static final int map_en_au = 0x7f0602b6; 
	public static final int map_en_ca = 0x7f0602b7; 
	public static final int map_en_gb = 0x7f0602b8; 
	public static final int map_en_us = 0x7f0602b9; 
	public static final int map_en_za = 0x7f0602ba; 
	public static final int map_es_ar = 0x7f0602bb; 
	public static final int map_es_cl = 0x7f0602bc; 
	public static final int map_es_co = 0x7f0602bd; 
	public static final int map_es_cr = 0x7f0602be; 
	public static final int map_es_es = 0x7f0602bf; 
	public static final int map_es_mx = 0x7f0602c0; 
	public static final int map_es_pe = 0x7f0602c1; 
	public static final int map_es_us = 0x7f0602c2; 
	public static final int map_es_ve = 0x7f0602c3; 
	public static final int map_fa_af = 0x7f0602c4; 
	public static final int map_fa_ir = 0x7f0602c5; 
	public static final int map_fi_fi = 0x7f0602c6; 
	public static final int map_fr_be = 0x7f0602c7; 
	public static final int map_fr_ca = 0x7f0602c8;
	public static final int map_fr_ch = 0x7f0602c9; 
	public static final int map_fr_fr = 0x7f0602ca; 
	public static final int map_fr_ma = 0x7f0602cb; 
	public static final int map_fr_tn = 0x7f0602cc; 
	public static final int map_he_il = 0x7f0602cd; 
	public static final int map_hi_in = 0x7f0602ce;
	public static final int map_hu_hu = 0x7f0602cf;
	public static final int map_it_it = 0x7f0602d0;
	public static final int map_ja_ja = 0x7f0602d1; 
	public static final int map_ko_kr = 0x7f0602d2; 
	public static final int map_nl_be = 0x7f0602d3; 
	public static final int map_nl_nl = 0x7f0602d4; 
	public static final int map_pl_pl = 0x7f0602d5; 
	public static final int map_pt_br = 0x7f0602d6;
	public static final int map_pt_pt = 0x7f0602d7;
	public static final int map_ru_ru = 0x7f0602d8; 
	public static final int map_tr_tr = 0x7f0602d9; 
	
    /**
     * PhoneBook
     */
    public static final int pab_phone_type_home=0x7f060342;
    /**
     * Ids in this group are not in declaration order. Each name carries its own value, so
     * reordering the lines is harmless but changing a value is not.
     */
    public static final int pab_phone_type_mobile=0x7f060343;
    public static final int pab_phone_type_unknown=0x7f060345;
    public static final int pab_phone_type_other=0x7f060344;
    public static final int pab_phone_type_work=0x7f060346;
    public static final int pab_phone_destination_home=0x7f06033f;
    public static final int pab_phone_destination_mobile=0x7f060340;
    public static final int pab_phone_destination_work=0x7f060341;
    public static final int pab_phone_destination_extension=0x7f06033e;
    /**
     * Application strings
     */
	public static final int app_name=0x7f060047;

/**
 * These phone type ids are separate from the pab_ ones above. Entries with similar names do not
 * share ids.
 */
public static final int phone_type_home = 0x7F060393;
public static final int phone_type_mobile = 0x7F060394;
public static final int phone_type_work = 0x7F06039B;
public static final int phone_type_other = 0x7F06039A;

/**
 * The name variants have their own ids, distinct from phone_type_*. Extension appears only here
 * and among the destinations.
 */
public static final int phone_type_name_home = 0x7F060396;
public static final int phone_type_name_mobile = 0x7F060397;
public static final int phone_type_name_work = 0x7F060399;
public static final int phone_type_name_extension = 0x7F060395;
public static final int phone_type_name_other = 0x7F060398;

}

/**
 * Resource id constants. The values must match the resources packaged with the app, or lookups
 * resolve to the wrong resource.
 */
public static final class raw {
    /**
     * Raw resource id referenced by name. Keep the value in step with the packaged resource.
     */
    public static final int countries        = 0x7f050004;
}
}
