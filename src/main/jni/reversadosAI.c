/*
 * reversadosAI: the move search behind net.taldarix.reversados.IA.Reversados.
 *
 * The board is held as two 64-bit sets (bit row*8+column): P for the side to move, O for the
 * other side. The search is a negamax alpha-beta with iterative deepening; the budget is a
 * node limit, so a larger budget searches deeper. Plain C99, no intrinsics.
 */
#include <jni.h>
#include <stdint.h>

typedef uint64_t u64;

#define INF 1000000
#define DISC 1000	/* score of one disc of margin at the end of the game */

static volatile int abortFlag = 0;

/* One search: node count, its limit and the stop state. Kept on the stack (thread safe). */
typedef struct {
	long nodes, budget;
	int strong, stopped;
} Search;

/* Shift one step in direction d (0..7); the masks drop discs that would wrap around a row. */
static const int SHIFT[8] = { 1, -1, 8, -8, 9, 7, -7, -9 };
static const u64 MASK[8] = {
	0xFEFEFEFEFEFEFEFEULL, 0x7F7F7F7F7F7F7F7FULL, 0xFFFFFFFFFFFFFFFFULL, 0xFFFFFFFFFFFFFFFFULL,
	0xFEFEFEFEFEFEFEFEULL, 0x7F7F7F7F7F7F7F7FULL, 0xFEFEFEFEFEFEFEFEULL, 0x7F7F7F7F7F7F7F7FULL
};

static u64 shift(u64 x, int d)
{
	return (SHIFT[d] > 0 ? x << SHIFT[d] : x >> -SHIFT[d]) & MASK[d];
}

static int popcount(u64 x)
{
	x = x - ((x >> 1) & 0x5555555555555555ULL);
	x = (x & 0x3333333333333333ULL) + ((x >> 2) & 0x3333333333333333ULL);
	x = (x + (x >> 4)) & 0x0F0F0F0F0F0F0F0FULL;
	return (int)((x * 0x0101010101010101ULL) >> 56);
}

/* Empty squares where P may play: each ends a run of O discs that starts at a P disc. */
static u64 legalMoves(u64 P, u64 O)
{
	u64 empty = ~(P | O), moves = 0;
	int d, i;
	for (d = 0; d < 8; d++) {
		u64 t = shift(P, d) & O;
		for (i = 0; i < 5; i++)
			t |= shift(t, d) & O;
		moves |= shift(t, d) & empty;
	}
	return moves;
}

/* The O discs that a P disc placed on square sq turns over. */
static u64 flips(u64 P, u64 O, int sq)
{
	u64 all = 0;
	int d;
	for (d = 0; d < 8; d++) {
		u64 run = 0, x = shift((u64)1 << sq, d);
		while (x & O) {
			run |= x;
			x = shift(x, d);
		}
		if (x & P)
			all |= run;
	}
	return all;
}

/* Square weights for the strong evaluation: corners good, squares next to them bad. */
static const int WEIGHT[64] = {
	100, -20, 10,  5,  5, 10, -20, 100,
	-20, -50, -2, -2, -2, -2, -50, -20,
	 10,  -2,  1,  1,  1,  1,  -2,  10,
	  5,  -2,  1,  0,  0,  1,  -2,   5,
	  5,  -2,  1,  0,  0,  1,  -2,   5,
	 10,  -2,  1,  1,  1,  1,  -2,  10,
	-20, -50, -2, -2, -2, -2, -50, -20,
	100, -20, 10,  5,  5, 10, -20, 100
};

#define CORNERS 0x8100000000000081ULL

/* Static score for the side to move (P). */
static int evaluate(u64 P, u64 O, int strong)
{
	int empties = 64 - popcount(P | O);
	int mobility = popcount(legalMoves(P, O)) - popcount(legalMoves(O, P));
	int score, sq;
	if (strong) {
		score = 8 * mobility;
		for (sq = 0; sq < 64; sq++) {
			if ((P >> sq) & 1) score += WEIGHT[sq];
			else if ((O >> sq) & 1) score -= WEIGHT[sq];
		}
	} else {
		score = 5 * mobility + 30 * (popcount(P & CORNERS) - popcount(O & CORNERS));
	}
	if (empties <= 14)	/* near the end the disc count starts to matter */
		score += (15 - empties) * (popcount(P) - popcount(O));
	return score;
}

/* Lists P's moves into list; with order set, the moves that leave O fewest replies come first. */
static int listMoves(u64 P, u64 O, u64 moves, int *list, int order)
{
	int key[64], n = 0, sq, i, j;
	for (sq = 0; sq < 64; sq++) {
		if (!((moves >> sq) & 1)) continue;
		list[n] = sq;
		key[n] = 0;
		if (order) {
			u64 f = flips(P, O, sq);
			key[n] = popcount(legalMoves(O & ~f, P | f | ((u64)1 << sq)));
			if (((u64)1 << sq) & CORNERS) key[n] -= 10;
		}
		for (i = n; i > 0 && key[i] < key[i - 1]; i--) {	/* insertion sort */
			j = key[i]; key[i] = key[i - 1]; key[i - 1] = j;
			j = list[i]; list[i] = list[i - 1]; list[i - 1] = j;
		}
		n++;
	}
	return n;
}

/* Negamax alpha-beta: the score of the position for P, searched depth plies deep. */
static int negamax(Search *s, u64 P, u64 O, int depth, int alpha, int beta)
{
	int list[64], n, i, score, best = -INF;
	u64 moves;
	if (++s->nodes >= s->budget || abortFlag) s->stopped = 1;
	if (s->stopped) return 0;
	moves = legalMoves(P, O);
	if (!moves) {
		if (!legalMoves(O, P))	/* game over: exact disc margin */
			return DISC * (popcount(P) - popcount(O));
		return -negamax(s, O, P, depth, -beta, -alpha);	/* pass */
	}
	if (depth <= 0) return evaluate(P, O, s->strong);
	n = listMoves(P, O, moves, list, s->strong && depth >= 3);
	for (i = 0; i < n; i++) {
		u64 f = flips(P, O, list[i]);
		score = -negamax(s, O & ~f, P | f | ((u64)1 << list[i]), depth - 1, -beta, -alpha);
		if (s->stopped) return 0;
		if (score > best) best = score;
		if (score > alpha) alpha = score;
		if (alpha >= beta) break;
	}
	return best;
}

/* Iterative deepening at the root; returns the square of the best move, or -1 with no move. */
static int searchRoot(u64 P, u64 O, long budget, int strong)
{
	Search s;
	int list[64], n, i, depth, bestMove, empties = 64 - popcount(P | O);
	u64 moves = legalMoves(P, O);
	if (!moves) return -1;
	s.nodes = 0; s.budget = budget; s.strong = strong; s.stopped = 0;
	n = listMoves(P, O, moves, list, strong);
	bestMove = list[0];
	for (depth = 1; n > 1 && depth <= empties && !s.stopped; depth++) {
		int alpha = -INF;
		/* the best move of the last depth is searched first */
		for (i = 0; list[i] != bestMove; i++);
		for (; i > 0; i--) list[i] = list[i - 1];
		list[0] = bestMove;
		for (i = 0; i < n; i++) {
			u64 f = flips(P, O, list[i]);
			int score = -negamax(&s, O & ~f, P | f | ((u64)1 << list[i]), depth - 1, -INF, -alpha);
			if (s.stopped) break;	/* keep only moves whose search finished */
			if (score > alpha) {
				alpha = score;
				bestMove = list[i];
			}
		}
	}
	return bestMove;
}

JNIEXPORT jint JNICALL Java_net_taldarix_reversados_IA_Reversados_findBestMove(JNIEnv *env, jobject self,
		jobjectArray board, jint side, jint budget, jint strong)
{
	u64 black = 0, white = 0;
	jint cells[8];
	int r, c;
	abortFlag = 0;
	if ((side != 0 && side != 1) || board == NULL || (*env)->GetArrayLength(env, board) < 8) return -1;
	/* copy the Java board; it is only read */
	for (r = 0; r < 8; r++) {
		jintArray row = (jintArray)(*env)->GetObjectArrayElement(env, board, r);
		if (row == NULL || (*env)->GetArrayLength(env, row) < 8) return -1;
		(*env)->GetIntArrayRegion(env, row, 0, 8, cells);
		(*env)->DeleteLocalRef(env, row);
		for (c = 0; c < 8; c++) {
			if (cells[c] == 0) black |= (u64)1 << (r * 8 + c);
			else if (cells[c] == 1) white |= (u64)1 << (r * 8 + c);
		}
	}
	if (side == 0) return searchRoot(black, white, budget, strong != 0);
	return searchRoot(white, black, budget, strong != 0);
}

JNIEXPORT void JNICALL Java_net_taldarix_reversados_IA_Reversados_abort(JNIEnv *env, jobject self)
{
	abortFlag = 1;
}
