/*
 * Plain container of int slices with package-private access and no methods, so any class in the
 * package reads and writes the fields directly. Each field starts at zero when an instance is made
 * and keeps whatever value the last writer left. As ints, the fields are 32 bits wide, so under
 * the lane layout described below one instance carries 32 independent lanes side by side. Nothing
 * here copies or resets the state, so callers that share an instance see each other's writes.
 */
package unnamed;

/**
 * The bit-sliced state that BitsliceRound, LaneMixer and StateTransform rewrite in place: each
 * field holds one slice, and every bit position of it is an independent lane.
 */
final class BitSliceState {
    /**
     * Letter-named slices, all ints, each updated by bitwise operations that treat its 32 bits as
     * separate lanes.
     */
    int A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z, a, b, c, d,
        e, f, g, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v, w, x, y, z, aA, aB, aC, aD, aE, aF,
        aG, aH, aI, aJ, aK, aL, aM, aN, aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ, aa, ab, ac,
        ad, ae, af, ag, ah, ai, aj, ak, al, am, an, ao, ap, aq, ar, as, at, au, av, aw, ax, ay, az,
        bA, bB, bC, bD, bE, bF, bG, bH, bI, bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bS, bT, bU, bV, bW,
        bX, bY, bZ, ba, bb, bc, bd, be, bf, bg, bh, bi, bj, bk, bl, bm, bn, bo, bp, bq, br, bs, bt,
        bu, bv, bw, bx, by, bz, ca, cb, cc, cd, ce, cf, cg, ch, ci, cj, ck, cl, cm, cn, co, cp, cq,
        cr, cs, ct, cu, cv, cw;

    /**
     * A second group of int fields, zero until written, sharing the same 32-lane layout as the
     * letter-named slices.
     */
    int reg0, reg1, reg2, reg3, reg4, reg5, reg6, reg7, reg8, reg9, reg10, reg11, reg13, reg14,
        reg15, reg16, reg17, reg18, reg19, reg20, reg21, reg22, reg23, reg24, reg25, reg26, reg27,
        reg28, reg29, reg31, reg32, reg33, reg34, reg35, reg36, reg37, reg38, reg39, reg40, reg41,
        reg42, reg44, reg45, reg47, reg48, reg49, reg50, reg52, reg53, reg54, reg56, reg57, reg58,
        reg59, reg60, reg61, reg62, reg63, reg64, reg65, reg66, reg67, reg68, reg69, reg70, reg71,
        reg72, reg73, reg74, reg75, reg76, reg77, reg78, reg79, reg80, reg81, reg82, reg84, reg85,
        reg86, reg87, reg88, reg89, reg91, reg92, reg93, reg94, reg95, reg96, reg97, reg98, reg99,
        reg100, reg101, reg102, reg103, reg104, reg105, reg106, reg107, reg108, reg110, reg111,
        reg112, reg113, reg114, reg115, reg116, reg117, reg118, reg119, reg120, reg121, reg122,
        reg123, reg124, reg125, reg126, reg127, reg128, reg129, reg130, reg131, reg132, reg133,
        reg134, reg135, reg136, reg137, reg138, reg139, reg140, reg141, reg142, reg143, reg144,
        reg145, reg146, reg147, reg149, reg150, reg151, reg152, reg153, reg154, reg155, reg157,
        reg158, reg159, reg160, reg161, reg162, reg163, reg164;
}
