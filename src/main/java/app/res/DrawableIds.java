package app.res;

import com.ralrodor.photo.editor.R;

/**
 * Resource id constants.
 */
public abstract class DrawableIds {
    public static int empty_creations = R.drawable.empty_creations;
    public static int album_toggle_closed = R.drawable.album_toggle_closed;
    public static int album_toggle_open = R.drawable.album_toggle_open;


    /**
     * Each field name is the hexadecimal form of its decimal value, so a change to one must be
     * matched in the other. Every value here shares the upper sixteen bits 0x7f08, so it equals
     * 0x7f080000 = 2131230720 plus the low half. For example, id_7f08005d is 2131230720 + 0x5d
     * (93) = 2131230813.
     */
    public static int id_7f08005d = 2131230813;
    /**
     * These fields are static but not final, so they are not compile-time constants. They are read
     * at run time, are not inlined into other classes, and cannot be used as switch case labels.
     */
    public static int id_7f08005e = 2131230814;
    /**
     * The top byte is 0x7f, so every value stays below Integer.MAX_VALUE (0x7fffffff = 2147483647)
     * and the decimal literals remain positive ints.
     */
    public static int id_7f08005f = 2131230815;
    public static int id_7f080060 = 2131230816;
    public static int id_7f080061 = 2131230817;
    public static int id_7f080062 = 2131230818;
    public static int id_7f080063 = 2131230819;
    public static int id_7f080064 = 2131230820;
    public static int id_7f080065 = 2131230821;
    public static int id_7f080066 = 2131230822;
    public static int id_7f080067 = 2131230823;
    /**
     * The low half jumps here from 0x67 to 0x6d. Entries are listed in ascending order with gaps,
     * and no two fields share a value. A new field must take an unused low half that matches its
     * own name.
     */
    public static int id_7f08006d = 2131230829;
    public static int id_7f08006e = 2131230830;
    public static int id_7f08006f = 2131230831;
    public static int id_7f080070 = 2131230832;
    public static int id_7f080071 = 2131230833;
    public static int id_7f080072 = 2131230834;
    public static int id_7f080073 = 2131230835;
    public static int id_7f080074 = 2131230836;
    public static int id_7f080075 = 2131230837;
    public static int id_7f080076 = 2131230838;
    public static int id_7f080077 = 2131230839;
    public static int id_7f080078 = 2131230840;
    public static int id_7f080079 = 2131230841;
    public static int id_7f08007a = 2131230842;
    public static int id_7f08007b = 2131230843;

    /**
     * The blank line above does not mark a gap in the numbering, since 0x7c follows 0x7b directly.
     * Only the names show where entries are skipped.
     */
    public static int id_7f08007c = 2131230844;
    public static int id_7f08007d = 2131230845;
    public static int id_7f08007e = 2131230846;
    public static int id_7f08007f = 2131230847;
    public static int id_7f080080 = 2131230848;
    public static int id_7f080081 = 2131230849;
    public static int id_7f080082 = 2131230850;
    public static int id_7f080083 = 2131230851;
    public static int id_7f080084 = 2131230852;
    public static int id_7f080085 = 2131230853;
    public static int id_7f080086 = 2131230854;
    public static int id_7f080087 = 2131230855;
    public static int id_7f080088 = 2131230856;
    public static int id_7f080089 = 2131230857;
    public static int id_7f08008a = 2131230858;
    public static int id_7f08008b = 2131230859;

    /**
     * There is a gap from 0x8b to 0x8f, so values jump from 2131230859 to 2131230863.
     */
    public static int id_7f08008f = 2131230863;
    public static int id_7f080090 = 2131230864;
    public static int id_7f080091 = 2131230865;
    public static int id_7f080092 = 2131230866;
    public static int id_7f080093 = 2131230867;
    public static int id_7f080094 = 2131230868;
    public static int id_7f080095 = 2131230869;
    public static int id_7f080096 = 2131230870;
    public static int id_7f080097 = 2131230871;
    public static int id_7f080098 = 2131230872;
    public static int id_7f080099 = 2131230873;
    public static int id_7f08009a = 2131230874;
    public static int id_7f08009b = 2131230875;
    public static int id_7f08009c = 2131230876;
    public static int id_7f08009d = 2131230877;
    public static int id_7f08009e = 2131230878;
    public static int id_7f08009f = 2131230879;
    public static int id_7f0800a0 = 2131230880;
    public static int id_7f0800a1 = 2131230881;
    public static int id_7f0800a2 = 2131230882;
    public static int id_7f0800a3 = 2131230883;
    public static int id_7f0800a5 = 2131230885;
    public static int id_7f0800a6 = 2131230886;
    public static int id_7f0800a7 = 2131230887;
    public static int id_7f0800b1 = 2131230897;
    public static int id_7f0800b5 = 2131230901;
    public static int id_7f0800c9 = 2131230921;
    public static int id_7f0800ca = 2131230922;
    public static int id_7f0800cb = 2131230923;
    public static int id_7f0800cc = 2131230924;
    public static int id_7f0800cd = 2131230925;
    public static int id_7f0800ce = 2131230926;
    public static int id_7f0800cf = 2131230927;
    public static int id_7f0800d0 = 2131230928;
    public static int id_7f0800d9 = 2131230937;
    public static int id_7f0800da = 2131230938;
    public static int id_7f0800db = 2131230939;
    public static int id_7f0800dc = 2131230940;
    public static int id_7f0800dd = 2131230941;
    public static int id_7f0800de = 2131230942;
    public static int id_7f0800df = 2131230943;
    public static int id_7f0800e0 = 2131230944;
    public static int id_7f0800e1 = 2131230945;
    public static int id_7f0800e2 = 2131230946;
    public static int id_7f0800e3 = 2131230947;
    public static int id_7f0800e5 = 2131230949;
    public static int id_7f0800e6 = 2131230950;
    public static int id_7f0800e7 = 2131230951;
    public static int id_7f0800e8 = 2131230952;
    public static int id_7f0800e9 = 2131230953;
    public static int id_7f0800ea = 2131230954;
    public static int id_7f0800eb = 2131230955;
    public static int id_7f0800ec = 2131230956;
    public static int id_7f0800ed = 2131230957;
    public static int id_7f0800ee = 2131230958;
    public static int id_7f0800ef = 2131230959;
    public static int id_7f0800f0 = 2131230960;
    public static int id_7f0800f1 = 2131230961;
    public static int id_7f0800f2 = 2131230962;
    public static int id_7f0800f3 = 2131230963;
    public static int id_7f0800f4 = 2131230964;
    public static int id_7f0800fb = 2131230971;
    public static int id_7f0800fc = 2131230972;
    public static int id_7f0800fd = 2131230973;
    public static int id_7f0800fe = 2131230974;
    public static int id_7f0800ff = 2131230975;
    /**
     * Crossing from 0x0ff to 0x100 is an ordinary increment: 0x7f0800ff is 2131230975 and
     * 0x7f080100 is 2131230976. The carry changes only the low sixteen bits, and the shared 0x7f08
     * prefix stays the same.
     */
    public static int id_7f080100 = 2131230976;
    public static int id_7f080101 = 2131230977;
    public static int id_7f080102 = 2131230978;
    public static int id_7f080103 = 2131230979;
    public static int id_7f080104 = 2131230980;
    public static int id_7f080105 = 2131230981;
    public static int id_7f080106 = 2131230982;
    public static int id_7f080107 = 2131230983;
    public static int id_7f080108 = 2131230984;
    public static int id_7f080109 = 2131230985;
    public static int id_7f08010a = 2131230986;
    public static int id_7f08010b = 2131230987;
    public static int id_7f08010c = 2131230988;
    public static int id_7f08010d = 2131230989;
    public static int id_7f08010e = 2131230990;
    public static int id_7f08010f = 2131230991;
    public static int id_7f080110 = 2131230992;
    public static int id_7f080112 = 2131230994;
    public static int id_7f080113 = 2131230995;
    public static int id_7f080114 = 2131230996;
    public static int id_7f080115 = 2131230997;
    public static int id_7f080116 = 2131230998;
    public static int id_7f080117 = 2131230999;
    public static int id_7f080118 = 2131231000;
    public static int id_7f080119 = 2131231001;
    public static int id_7f08011a = 2131231002;
    public static int id_7f08011b = 2131231003;
    public static int id_7f08011c = 2131231004;
    public static int id_7f08011d = 2131231005;
    public static int id_7f08011e = 2131231006;
    public static int id_7f08011f = 2131231007;
    public static int id_7f080120 = 2131231008;
    public static int id_7f080121 = 2131231009;
    public static int id_7f080122 = 2131231010;
    public static int id_7f080123 = 2131231011;
    public static int id_7f080124 = 2131231012;
    public static int id_7f080125 = 2131231013;
    public static int id_7f080126 = 2131231014;
    public static int id_7f08012e = 2131231022;
    public static int id_7f08012f = 2131231023;
    public static int id_7f080130 = 2131231024;
    public static int id_7f080131 = 2131231025;
    public static int id_7f080132 = 2131231026;
    public static int id_7f080133 = 2131231027;
    public static int id_7f080134 = 2131231028;
    public static int id_7f080135 = 2131231029;
    public static int id_7f080136 = 2131231030;
    public static int id_7f080137 = 2131231031;
    public static int id_7f080138 = 2131231032;
    public static int id_7f080139 = 2131231033;
    public static int id_7f08013a = 2131231034;
    public static int id_7f08013b = 2131231035;
    public static int id_7f08013c = 2131231036;
    public static int id_7f08013d = 2131231037;
    public static int id_7f08013e = 2131231038;
    public static int id_7f08013f = 2131231039;
    public static int id_7f080140 = 2131231040;
    public static int id_7f080141 = 2131231041;
    public static int id_7f080142 = 2131231042;
    public static int id_7f080144 = 2131231044;
    public static int id_7f080145 = 2131231045;
    public static int id_7f080146 = 2131231046;
    public static int id_7f080147 = 2131231047;
    public static int id_7f080148 = 2131231048;
    public static int id_7f080149 = 2131231049;
    public static int id_7f08014a = 2131231050;
    public static int id_7f08014b = 2131231051;
    public static int id_7f08014c = 2131231052;
    public static int id_7f08014d = 2131231053;
    public static int id_7f08014e = 2131231054;
    public static int id_7f08014f = 2131231055;
    public static int id_7f080157 = 2131231063;
    public static int id_7f080158 = 2131231064;
    public static int id_7f080159 = 2131231065;
    public static int id_7f08015a = 2131231066;
    public static int id_7f08015b = 2131231067;
    public static int id_7f08015e = 2131231070;
    public static int id_7f080162 = 2131231074;
    public static int id_7f080168 = 2131231080;
    public static int id_7f080169 = 2131231081;
    public static int id_7f08016b = 2131231083;
    public static int id_7f080170 = 2131231088;
    public static int id_7f080173 = 2131231091;
    public static int id_7f080175 = 2131231093;
    public static int id_7f080176 = 2131231094;
    public static int id_7f080178 = 2131231096;
    public static int id_7f08017b = 2131231099;
    public static int id_7f080181 = 2131231105;
    public static int id_7f080182 = 2131231106;
    public static int id_7f080183 = 2131231107;
    public static int id_7f080184 = 2131231108;
    public static int id_7f080185 = 2131231109;
    public static int id_7f080186 = 2131231110;
    public static int id_7f080187 = 2131231111;
    public static int id_7f080188 = 2131231112;
    public static int id_7f080189 = 2131231113;
    public static int id_7f08018a = 2131231114;
    public static int id_7f08018b = 2131231115;
    public static int id_7f08018c = 2131231116;
    public static int id_7f08018d = 2131231117;
    public static int id_7f08018e = 2131231118;
    public static int id_7f08018f = 2131231119;
    public static int id_7f080190 = 2131231120;
    public static int id_7f080191 = 2131231121;
    public static int id_7f080192 = 2131231122;
    public static int id_7f080193 = 2131231123;
    public static int id_7f080194 = 2131231124;
    public static int id_7f080195 = 2131231125;
    public static int id_7f080196 = 2131231126;
    public static int id_7f08019b = 2131231131;
    public static int id_7f08019f = 2131231135;
    public static int id_7f0801a3 = 2131231139;
    public static int id_7f0801a4 = 2131231140;
    public static int id_7f0801a5 = 2131231141;
    public static int id_7f0801a6 = 2131231142;
    public static int id_7f0801a7 = 2131231143;
    public static int id_7f0801ad = 2131231149;
    public static int id_7f0801b4 = 2131231156;
    public static int id_7f0801b6 = 2131231158;
    public static int id_7f0801b7 = 2131231159;
    public static int id_7f0801b8 = 2131231160;
    public static int id_7f0801b9 = 2131231161;
    public static int id_7f0801ba = 2131231162;
    public static int id_7f0801bb = 2131231163;
    public static int id_7f0801bd = 2131231165;
    public static int id_7f0801be = 2131231166;
    public static int id_7f0801bf = 2131231167;
    public static int id_7f0801c0 = 2131231168;
    public static int id_7f0801c1 = 2131231169;
    public static int id_7f0801c2 = 2131231170;
    public static int id_7f0801c3 = 2131231171;
    public static int id_7f0801c4 = 2131231172;
    public static int id_7f0801c5 = 2131231173;
    public static int id_7f0801c6 = 2131231174;
    public static int id_7f0801c7 = 2131231175;
    public static int id_7f0801c8 = 2131231176;
    public static int id_7f0801c9 = 2131231177;
    public static int id_7f0801ca = 2131231178;
    public static int id_7f0801cb = 2131231179;
    public static int id_7f0801cc = 2131231180;
    public static int id_7f0801cd = 2131231181;
    public static int id_7f0801ce = 2131231182;
    public static int id_7f0801cf = 2131231183;
    public static int id_7f0801d0 = 2131231184;
    public static int id_7f0801d1 = 2131231185;
    public static int id_7f0801d9 = 2131231193;
    public static int id_7f0801da = 2131231194;
    public static int id_7f0801e8 = 2131231208;
    public static int id_7f0801e9 = 2131231209;
    public static int id_7f0801ea = 2131231210;
    public static int id_7f0801eb = 2131231211;
    public static int id_7f0801ec = 2131231212;
    public static int id_7f0801ed = 2131231213;
    public static int id_7f0801ee = 2131231214;
    public static int id_7f0801ef = 2131231215;
    public static int id_7f0801f0 = 2131231216;
    public static int id_7f0801f1 = 2131231217;
    public static int id_7f0801f2 = 2131231218;
    public static int id_7f0801f3 = 2131231219;
    public static int id_7f0801f5 = 2131231221;
    public static int id_7f0801f7 = 2131231223;
    public static int id_7f080201 = 2131231233;
    public static int id_7f080202 = 2131231234;
    public static int id_7f080203 = 2131231235;
    public static int id_7f080204 = 2131231236;
    public static int id_7f080205 = 2131231237;
    public static int id_7f080206 = 2131231238;
    public static int id_7f080207 = 2131231239;
    public static int id_7f080208 = 2131231240;
    public static int id_7f080209 = 2131231241;
    public static int id_7f08020a = 2131231242;
    public static int id_7f08020b = 2131231243;
    public static int id_7f080211 = 2131231249;
    public static int id_7f080216 = 2131231254;
    public static int id_7f080217 = 2131231255;
    public static int id_7f080218 = 2131231256;
    public static int id_7f080219 = 2131231257;
    public static int id_7f08021a = 2131231258;
    public static int id_7f08021b = 2131231259;
    public static int id_7f08021c = 2131231260;
    public static int id_7f08021d = 2131231261;
    public static int id_7f08021e = 2131231262;
    public static int id_7f08021f = 2131231263;
    public static int id_7f080220 = 2131231264;
    public static int id_7f080221 = 2131231265;
    public static int id_7f080222 = 2131231266;
    public static int id_7f080223 = 2131231267;
    public static int id_7f080224 = 2131231268;
    public static int id_7f080225 = 2131231269;
    public static int id_7f080226 = 2131231270;
    public static int id_7f080227 = 2131231271;
    public static int id_7f080228 = 2131231272;
    public static int id_7f080229 = 2131231273;
    public static int id_7f08022a = 2131231274;
    public static int id_7f08022b = 2131231275;
    public static int id_7f08022e = 2131231278;
    public static int id_7f08022f = 2131231279;
    public static int id_7f080230 = 2131231280;
    public static int id_7f080232 = 2131231282;
    public static int id_7f080233 = 2131231283;
    public static int id_7f080234 = 2131231284;
    public static int id_7f080235 = 2131231285;
    public static int id_7f080236 = 2131231286;
    public static int id_7f080237 = 2131231287;
    public static int id_7f080238 = 2131231288;
    public static int id_7f080239 = 2131231289;
    public static int id_7f08023a = 2131231290;
    public static int id_7f08023b = 2131231291;
    public static int id_7f08023c = 2131231292;
    public static int id_7f08023e = 2131231294;
    public static int id_7f08023f = 2131231295;
    public static int id_7f080241 = 2131231297;
    public static int id_7f080243 = 2131231299;
    public static int id_7f080244 = 2131231300;
    public static int id_7f080245 = 2131231301;
    public static int id_7f080246 = 2131231302;
    public static int id_7f080247 = 2131231303;
    public static int id_7f080248 = 2131231304;
    public static int id_7f080249 = 2131231305;
    public static int id_7f08024a = 2131231306;
    public static int id_7f08024c = 2131231308;
    public static int id_7f08024d = 2131231309;
    public static int id_7f08024e = 2131231310;
    public static int id_7f08024f = 2131231311;
    public static int id_7f080250 = 2131231312;
    public static int id_7f080251 = 2131231313;
    public static int id_7f080252 = 2131231314;
    public static int id_7f080253 = 2131231315;
    public static int id_7f080254 = 2131231316;
    public static int id_7f080255 = 2131231317;
    public static int id_7f080256 = 2131231318;
    public static int id_7f080257 = 2131231319;
    public static int id_7f080258 = 2131231320;
    /**
     * The last entry has low half 0x259 = 601, which gives 2131230720 + 601 = 2131231321. Every
     * value in this class stays between 0x7f080000 and 0x7f08ffff, so none can collide with
     * ViewIds (0x7f09) or the other classes.
     */
    public static int id_7f080259 = 2131231321;

}
