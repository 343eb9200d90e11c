/*
 * Models a group of four balls on a polar board, where rows map to radii in
 * BoardGeometry.ringRadii and columns map to angles in BoardGeometry.sectorAngles. It keeps
 * board.grid in step with each ball's cell and drives the animations that show each move. The
 * constructors pick the group colour from board and palette state, then build the balls; the
 * default path also builds shadow copies, which settle() drops to the landing cells. step() lowers
 * the live balls one row, resolve() repeats it until finished, and the finishing step runs the
 * drop effects, the boom or laser cascade over board.pieces, and board.resolveColumn. rotate,
 * shiftLeft and shiftRight all clear the grid cells, move the balls, call commitMove and then
 * write the cells back.
 */
package com.sytadex.inkyblocks.animation;

import static com.sytadex.inkyblocks.Constants.BoardGeometry;
import static com.sytadex.inkyblocks.Game.board;
import static com.sytadex.inkyblocks.Game.palette;

import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.sytadex.inkyblocks.ArcStreak;
import com.sytadex.inkyblocks.Game;
import com.sytadex.inkyblocks.GameRenderer;
import com.sytadex.inkyblocks.MainActivity;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.Random;
import java.util.TimerTask;

/**
 * Base for a falling group of four balls; each ball is a Piece and also occupies a cell in
 * board.grid while its row is on the board. Subclasses lay out the shape through placeBalls,
 * resetBalls and rotateBalls.
 */
public abstract class BallGroup extends BaseSprite {

	/**
	 * Plain offsets held by the group; the methods in this class compute positions from row,
	 * column and turns instead.
	 */
	public float xOffset, yOffset;
	/**
	 * balls are the group's pieces, drawn in its colour; shadows are same-sized copies tinted
	 * highlightColor that settle() lowers to where the group would land. settle() and rotate()
	 * pair them by list index, and only the default constructor fills shadows.
	 */
	public ArrayList<Piece> balls, shadows;
	/**
	 * Turn counter that rotate() advances 0, 1, 2, 3 and back to 0, and only when moved is false.
	 */
	protected int rotation;
	/**
	 * Every constructor sets this to GroupType.DEFAULT; nothing here changes it afterwards.
	 */
	public int type;
	/**
	 * The flags finished, othersStopped and anchorStopped drive step(). When othersStopped and anchorStopped are
	 * both set, finished is forced true on the next step.
	 */
	public boolean ready, finished, dropStrikePending, locked, othersStopped, anchorStopped, settled, moved, changed, allDestroyed, fresh;
	/**
	 * RGBA colour of the group, four entries, with alpha at index 3. The constructors fill it, and
	 * the same array is passed to each Piece constructor and read again by animateStrike for its
	 * particle colours.
	 */
	public float[] color = new float[4];
	/**
	 * entryColumn and entryRow are the starting cell handed to the Piece constructors. The default
	 * constructor uses BoardGeometry.entryColumn and row 1, and the BallSpec constructor uses 0
	 * and 0. variant holds spec.type and is set only by the BallSpec constructor.
	 */
	public int entryColumn, variant, entryRow;
	/**
	 * Per-group generator used only to choose a palette preset in the constructors; all other
	 * randomness in this class comes from Game.Engine.random.
	 */
	private Random random = new Random();
	/**
	 * When non-null, step() moves the balls in two sets split by partNumber. The boom and laser
	 * cascades also skip claimIsolatedBlock for a group whose anchor is set.
	 */
	public Piece anchor = null;
	/**
	 * Touch state of the falling group. The touch code clears movable and sets dropping and
	 * landing for a drop (the board also sets landing when the group comes to rest); rotating and
	 * shifting are set while a turn or a column shift is being applied.
	 */
	public volatile boolean movable = true, dropping, landing, rotating, shifting;
	
	/**
	 * Spawn-time constructor. It writes Game.Engine values, picks a colour from the board state,
	 * marks the group ready and builds balls and shadows through initBalls. Each flag it needs is
	 * set explicitly before initBalls runs, because initBalls reads moved and board.spawning.
	 */
	public BallGroup() {
		balls = new ArrayList<Piece>(4);
		shadows = new ArrayList<Piece>(4);
		type = GroupType.DEFAULT;
		ready = false;
		finished = false;
		dropStrikePending = false;
		locked = false;
		othersStopped = false;
		anchorStopped = false;
		settled = false;
		allDestroyed = false;
		moved = false;
		changed = false;
		rotation = 0;
		// A new group starts at the board's entry column on row 1, which is the cell passed to
		// every Piece built in initBalls.
		entryColumn = BoardGeometry.entryColumn;
		entryRow = 1;
		fresh = true;
		// r receives a preset index only in the last colour branch below; on every other path it
		// stays 0.
		int r = 0;
		// These writes to Game.Engine happen before any colour is chosen. They depend on the
		// spawning, swapRequested and useAltPalette flags, not on this group.
		if (board.spawning) {
			// With swapRequested set while spawning, this block is skipped and Engine.baseX and
			// Engine.alpha keep their earlier values.
			if (!board.swapRequested) {
				Game.Engine.baseX = 1f * 3.2f;
				Game.Engine.alpha = 0.55f + 0.15f;
			}
		} else {
			if (!Game.useAltPalette) {
				Game.Engine.alpha2 = 0.55f + 0.15f;
				Game.Engine.baseY = 1f * 3.2f;
			} else {
				Game.Engine.alpha2 = BoardGeometry.margin;
				Game.Engine.baseY = 1f;
			}
		}
		// Colour rules: while spawning with swapRequested set, copy the last group in board.pieces
		// if heldGroup exists, else a random preset. While spawning without a swap, use a random
		// preset. Otherwise take the first match among boomActive (warnColor), laserActive
		// (dangerColor), swappingIn (colorBuffer), a non-null nextGroup (its colour), and finally
		// a random preset.
		if (board.spawning) {
			if (board.swapRequested) {
				if (board.heldGroup != null) {
					// The colour is copied from the last group in board.pieces, not from
					// heldGroup. That requires board.pieces to be non-empty here.
					for (int i = 0; i < board.pieces.get(board.pieces.size() - 1).color.length; i++) {
						color[i] = board.pieces.get(board.pieces.size() - 1).color[i];
					}
				} else {
					// Random.nextInt throws IllegalArgumentException for a bound of 0, so
					// palette.presets must hold at least one entry on every random-preset path.
					int k = random.nextInt(palette.presets.length);
					for (int i = 0; i < palette.presets[k].rgba.length; i++) {
						color[i] = palette.presets[k].rgba[i];
					}
				}
			} else {
				int k = random.nextInt(palette.presets.length);
				// If the chosen preset or its rgba is null, the NullPointerException is dropped
				// and color keeps its zeros, so the group is built with a transparent black colour
				// rather than failing.
				try {
					for (int i = 0; i < palette.presets[k].rgba.length; i++) {
						color[i] = palette.presets[k].rgba[i];
					}
				} catch (NullPointerException e) { }
			}	
		} else {
			// boomActive is checked before laserActive, so a group spawned while both are set
			// takes warnColor.
			if (board.boomActive) {
				for (int i = 0; i < palette.warnColor.rgba.length; i++) {
					color[i] = palette.warnColor.rgba[i];
				}
			} else if (board.laserActive){
				for (int i = 0; i < palette.dangerColor.rgba.length; i++) {
					color[i] = palette.dangerColor.rgba[i];
				}
			} else if (board.swappingIn){
				// The bound is length - 1, so for a four-entry colorBuffer only indices 0, 1 and 2
				// are copied; alpha is then forced to 0 below, whatever the buffer holds.
				for (int i = 0; i < board.colorBuffer.length - 1; i++) {
					color[i] = board.colorBuffer[i];
				}
				color[3] = 0.0f;
			} else if (board.nextGroup != null) {
				for (int i = 0; i < board.nextGroup.color.length; i++) {
					color[i] = board.nextGroup.color[i];
				}
			} else {
				r = random.nextInt(palette.presets.length);
				for (int i = 0; i < palette.presets[r].rgba.length; i++) {
					color[i] = palette.presets[r].rgba[i];
				}
			}	
		}	
		// ready is set before initBalls and stays true until a finishing step clears it. While it
		// is true, step() calls animateLaunch on every row change, and the finishing step takes
		// the pulse branch instead of the strike branch.
		ready = true;
		// initBalls must come after color is filled, because each Piece is built from color.
		initBalls();
	}
	
	/**
	 * Builds a group at a given cell with a random preset colour. It calls createBalls, which
	 * places the balls with resetBalls and builds no shadows, and it leaves ready false.
	 */
	public BallGroup(int entryColumn, int entryRow) {
		balls = new ArrayList<Piece>(4);
		shadows = new ArrayList<Piece>(4);
		type = GroupType.DEFAULT;
		finished = false;
		moved = false;
		changed = false;
		this.entryColumn = entryColumn;
		this.entryRow = entryRow;
		ready = false;
		// Also needs a non-empty palette.presets; here no exception is caught, so a null preset
		// fails the constructor.
		int r2 = random.nextInt(palette.presets.length);
		for (int i = 0; i < palette.presets[r2].rgba.length; i++) {
			color[i] = palette.presets[r2].rgba[i];
		}	
		// Shadows stay empty on this path, so a later settle() on this group ends at its first
		// shadows.get call.
		createBalls();
	}
	
	/**
	 * Rebuilds a group from a BallSpec. It copies colour and variant, forces alpha to 1, and
	 * restores the three stop flags from the spec. This path writes nothing into board.grid and
	 * builds no shadows.
	 */
	public BallGroup(BallSpec spec) {
		balls = new ArrayList<Piece>(4);
		shadows = new ArrayList<Piece>(4);
		type = GroupType.DEFAULT;
		variant = spec.type;
		finished = false;
		moved = false;
		changed = false;
		this.entryColumn = 0;
		this.entryRow = 0;
		ready = false;
		// spec.color may have three or four entries; any alpha it carries is overwritten on the
		// next line.
		for (int i = 0; i < spec.color.length; i++) {
			color[i] = spec.color[i];
		}
		color[3] = 1.0f;
		// spec.locked restores finished and spec.hidden and spec.filled restore the two stop
		// flags, so a group saved while finished is not moved again by step() until they are
		// cleared.
		finished = spec.locked;
		othersStopped = spec.hidden;
		anchorStopped = spec.filled;
		// Exactly four children are read, so spec.children must hold at least four entries or get
		// throws IndexOutOfBoundsException.
		for (int i = 0; i < 4; i++) {
			balls.add(new Piece(color, this, spec.children.get(i)));
		}
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).resetAngles();
		}
	}

	/**
	 * Sets up the shared shader for one group: program, position attribute, and colour and matrix
	 * uniform locations, all stored into GameRenderer statics. It uploads mvpMatrix, draws the
	 * balls, then disables the attribute array. As with any GLES20 call, it must run on the thread
	 * that holds the GL context.
	 */
	@Override
	public void draw(float[] mvpMatrix) {
		GLES20.glUseProgram(GameRenderer.program);
		// Locations are looked up again on every draw instead of cached, so the GameRenderer
		// fields always match the program bound just above.
		GameRenderer.vertexAttrib = GLES20.glGetAttribLocation(GameRenderer.program, "vPosition");
		GLES20.glEnableVertexAttribArray(GameRenderer.vertexAttrib);
		GameRenderer.colorUniform = GLES20.glGetUniformLocation(GameRenderer.program, "vColor");
		GameRenderer.mvpUniform = GLES20.glGetUniformLocation(GameRenderer.program, "uMVPMatrix");
		GameRenderer.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(GameRenderer.mvpUniform, 1, false, mvpMatrix, 0);
		GameRenderer.checkGlError("glUniformMatrix4fv");
		// drawBalls relies on this method having bound the program and enabled the vertex
		// attribute; calling it alone leaves that state to the caller.
		drawBalls(mvpMatrix);
		GLES20.glDisableVertexAttribArray(GameRenderer.vertexAttrib);
	}
	
	/**
	 * A removed ball is still drawn while animating is set, so its removal animation plays out
	 * before it disappears.
	 */
	public void drawBalls(float[] mvpMatrix) {
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed || balls.get(i).animating) {
				balls.get(i).draw(mvpMatrix);
			}
		}
	}
	
	/**
	 * Same GL setup as draw, then every shadow is drawn; shadows have no removed check.
	 */
	public void drawShadows(float[] mvpMatrix) {
		GLES20.glUseProgram(GameRenderer.program);
		GameRenderer.vertexAttrib = GLES20.glGetAttribLocation(GameRenderer.program, "vPosition");
		GLES20.glEnableVertexAttribArray(GameRenderer.vertexAttrib);
		GameRenderer.colorUniform = GLES20.glGetUniformLocation(GameRenderer.program, "vColor");
		GameRenderer.mvpUniform = GLES20.glGetUniformLocation(GameRenderer.program, "uMVPMatrix");
		GameRenderer.checkGlError("glGetUniformLocation");
		GLES20.glUniformMatrix4fv(GameRenderer.mvpUniform, 1, false, mvpMatrix, 0);
		GameRenderer.checkGlError("glUniformMatrix4fv");
		for (int i = 0; i < shadows.size(); i++) {
			shadows.get(i).draw(mvpMatrix);
		}
		GLES20.glDisableVertexAttribArray(GameRenderer.vertexAttrib);
	}
	
	/**
	 * Builds four balls in the group colour and four shadows in defaultColor, passing part numbers
	 * 1 to 4. placeBalls, written by the subclass, then lays out the shape. Each ball is committed
	 * and its angles reset, and for an unmoved group the cells are registered and the shadows
	 * settled.
	 */
	public void initBalls() {
		for (int i = 1; i <= 4; i++) {
			balls.add(new Piece(color, entryColumn, entryRow, this, i));
		}
		for (int i = 1; i <= 4; i++) {
			// Shadows start in defaultColor and are retinted with highlightColor below once their
			// cells are set.
			shadows.add(new Piece(palette.defaultColor.rgba, entryColumn, entryRow, this, i));
		}
		// placeBalls runs after both lists are full, so a subclass may position balls and shadows
		// by index.
		placeBalls();
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).commitMove();
			balls.get(i).resetAngles();
		}
		// The default constructor sets moved to false just before calling this, so on that path
		// the registration and settle below always run.
		if (!moved) {
			for (int i = 0; i < 4; i++) {
				// While board.spawning is set the balls are not written to board.grid, so a group
				// built during spawning cannot block other pieces.
				if (!board.spawning)
					board.grid[balls.get(i).column][balls.get(i).row] = balls.get(i);
				// Shadows start on the balls' cells; settle() then copies these cells again and
				// moves the shadows down from there.
				shadows.get(i).column = balls.get(i).column;
				shadows.get(i).row = balls.get(i).row;
				shadows.get(i).tint.setColor(palette.highlightColor.rgba);
			}
			// settle() drops the shadows and ends with animateHighlight.
			settle();
		}
	}

	public abstract void placeBalls();

	/**
	 * Same as the first half of initBalls without shadows. It uses resetBalls for the layout,
	 * writes cells unless spawning, and resets angles.
	 */
	public void createBalls() {	
		for (int i = 1; i <= 4; i++) {
			balls.add(new Piece(color, entryColumn, entryRow, this, i));
		}
		resetBalls();
		for (int i = 0; i < balls.size(); i++) {
			// Every ball is written here, removed or not, and without the row <= 11 bound that
			// step() uses.
			if (!board.spawning)
				board.grid[balls.get(i).column][balls.get(i).row] = balls.get(i);
			balls.get(i).resetAngles();
		}	
	}
	
	public abstract void resetBalls();

	public abstract void rotateBalls();
	
	/* Moves the group one row down; returns true if it moved. */
	public boolean step() {
		// stepped stays false on the finishing path, so a step that finishes a group never counts
		// as movement in resolve().
		boolean stepped = false;
		if (!finished) {	
			// Neighbour updates run before the stop check below, so any stop flag they set takes
			// effect in this same call. Rows above 11 are off the board and are skipped here and
			// throughout step().
			for (int i = 0; i < balls.size(); i++) {
				if (!balls.get(i).removed) {
					if (balls.get(i).row <= 11)
						balls.get(i).updateNeighbors();
				}
			}
			// Once both halves have stopped, finished is forced, which is the only way this method
			// ends resolve()'s loop.
			if (othersStopped && anchorStopped) finished = true;
			// Finishing path: run the end-of-drop effects once, then ask board to resolve the
			// column if any ball ended on a row other than the one recorded in resolveStartRow, or if
			// any ball is highlighted.
			if (finished) {
				// The shadow fade starts first, on boardHandler, so the landing ghost goes away
				// whichever finishing branch follows.
				animateDim();
				// ready is still true only on the group's first finish after spawning. Later
				// finishes, such as those inside a cascade, take this branch and play the strike
				// only when dropStrikePending is set.
				if (!ready) {
					if (dropStrikePending) {
						animateStrike();
						// This blocks the calling thread until the strike's last animation has
						// ended: it clears dropStrikePending under Game.animLock before it notifies,
						// so one that ends before this wait ends it too. It must never run on a
						// thread that is needed to issue that notify.
						synchronized (Game.animLock) {
							try {
								while (dropStrikePending) Game.animLock.wait();
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					} 
					if (locked) {
					}
				} else {
					// For a ready group that lands, each ball pulses: its three scale values go to
					// 1.2 and back over 500 ms. Its tint moves toward defaultColor and back over
					// the same time. A NullPointerException for a ball skips the rest of that
					// ball.
					Game.boardHandler.post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < balls.size(); i++) {
								try {
									// Three keyframes, current, 1.2, current, so the animator ends
									// where it started.
									balls.get(i).scaleStartAnimator.setFloatValues(balls.get(i).scaleStart, 1.2f, balls.get(i).scaleStart);
									balls.get(i).scaleStartAnimator.setDuration(500);
									balls.get(i).scaleStartAnimator.setInterpolator(new DecelerateInterpolator());
									balls.get(i).scaleStartAnimator.setStartDelay(0);
									balls.get(i).scaleStartAnimator.start();
									balls.get(i).scaleEndAnimator.setFloatValues(balls.get(i).scaleEnd, 1.2f, balls.get(i).scaleEnd);
									balls.get(i).scaleEndAnimator.setDuration(500);
									balls.get(i).scaleEndAnimator.setInterpolator(new DecelerateInterpolator());
									balls.get(i).scaleEndAnimator.setStartDelay(0);
									balls.get(i).scaleEndAnimator.start();
									balls.get(i).shrinkAnimator.setFloatValues(balls.get(i).shrink, 1.2f, balls.get(i).shrink);
									balls.get(i).shrinkAnimator.setDuration(500);
									balls.get(i).shrinkAnimator.setInterpolator(new DecelerateInterpolator());
									balls.get(i).shrinkAnimator.setStartDelay(0);
									balls.get(i).shrinkAnimator.start();
									float[] target = new float[3];									
									for (int j = 0; j < target.length; j++) {
										// m points each channel toward defaultColor. Example: tint
										// 0.9 and default 0.2 give m = -1 and target 0.9 - 0.7 *
										// 0.3 = 0.69, which is 30 percent of the way there.
										float m = balls.get(i).tint.rgb[j] > palette.defaultColor.rgba[j] ? -1f : 1f;
										target[j] = balls.get(i).tint.rgb[j] + (Math.abs(balls.get(i).tint.rgb[j] - palette.defaultColor.rgba[j]) * m * 0.3f);
									}
									// captured fixes the loop index for the nested runnable, which
									// runs later on blockHandler.
									final int captured = i;
									// Tint animators are driven from blockHandler while scale
									// animators run on boardHandler, so the two parts of the pulse
									// are started from different queues.
									Game.blockHandler.post(new Runnable() {
										public void run() {
											try {
												balls.get(captured).tint.redAnimator.setFloatValues(balls.get(captured).tint.rgb[0], target[0], balls.get(captured).tint.rgb[0]);
												balls.get(captured).tint.redAnimator.setDuration(500);
												balls.get(captured).tint.redAnimator.setStartDelay(0);
												balls.get(captured).tint.redAnimator.setInterpolator(new DecelerateInterpolator());
												balls.get(captured).tint.redAnimator.start();
												balls.get(captured).tint.greenAnimator.setFloatValues(balls.get(captured).tint.rgb[1], target[1], balls.get(captured).tint.rgb[1]);
												balls.get(captured).tint.greenAnimator.setDuration(500);
												balls.get(captured).tint.greenAnimator.setStartDelay(0);
												balls.get(captured).tint.greenAnimator.setInterpolator(new DecelerateInterpolator());
												balls.get(captured).tint.greenAnimator.start();
												balls.get(captured).tint.blueAnimator.setFloatValues(balls.get(captured).tint.rgb[2], target[2], balls.get(captured).tint.rgb[2]);
												balls.get(captured).tint.blueAnimator.setDuration(500);
												balls.get(captured).tint.blueAnimator.setStartDelay(0);
												balls.get(captured).tint.blueAnimator.setInterpolator(new DecelerateInterpolator());
												balls.get(captured).tint.blueAnimator.start();
											} catch (NullPointerException e) { }
										}
									});
								} catch (NullPointerException e) { }
							} 
						}
					});
					MainActivity.playSound(MainActivity.soundIds[26], 0l, 0.3f, 0.3f);
				}
				// Boom finish: it posts a spread animation over this group's rows, plays sounds
				// and logs a Skills event. It then blocks on skillLock for up to 1300 ms, updates
				// the score display, and cascades resolve() over every group until nothing moves.
				if (board.boomActive) {
					Game.boardHandler.post(new Runnable() {
						@Override
						public void run() {
							// aR becomes the largest row and bR the smallest. Example: rows 5, 6,
							// 6, 7 give bR = 5 and aR = 7, passed in that order to animateSpread.
							int aR = balls.get(0).row;
							int bR = balls.get(0).row;
							for (int i = 1; i < balls.size(); i++) {
								if (aR < balls.get(i).row) aR = balls.get(i).row;
								if (bR > balls.get(i).row) bR = balls.get(i).row;
							}	
							Game.Engine.animateSpread(balls, 0, 0, 2, bR, aR, balls.get(0).tint.rgb);
						}
					});
					MainActivity.playSound(MainActivity.soundIds[53], 20l, 0.6f, 0.6f);
					// nextInt(4) + 3 picks an index from 3 to 6 inclusive; q below draws from the
					// same range independently, so the two may match.
					int p = Game.Engine.random.nextInt(4) + 3;
					MainActivity.playSound(MainActivity.soundIds[p], 50l);
					int q = Game.Engine.random.nextInt(4) + 3;
					MainActivity.playSound(MainActivity.soundIds[q], 150l);
					// Sends one tracker event with category Skills, action Used, label Boom and
					// value 1.
					MainActivity.tracker.send(new HitBuilders.EventBuilder().setCategory("Skills").setAction("Used").setLabel("Boom").setValue(1L).build());
					// This waits on the calling thread until skillLock is notified or 1300 ms
					// pass. The caller of step() is held for that time, so it must not be the
					// thread whose work notifies skillLock.
					synchronized (Game.skillLock) {
						try {
							Game.skillLock.wait(1300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					// Shows the boom badge value on the logo indicator and refreshes the score
					// text from Game.player.score after the wait.
					GameRenderer.logoIndicator.showValue(GameRenderer.boomBadge.value, false, true);
					GameRenderer.scoreValue.text = String.valueOf(Game.player.score);
					Game.Engine.waitFor(200);
					GameRenderer.boomBadge.animateQuickHide(0);
					// boomActive is cleared before the cascade, so the nested resolve() and step()
					// calls on other groups skip this branch and cannot start a second boom.
					board.boomActive = false;
					// needsRebuild is cleared before the cascade, not after it.
					board.needsRebuild = false;
					boolean recheck = false;
					// Each pass clears the stop flags of every surviving group and re-resolves it.
					// Passes repeat while any group moved, because one group falling can free
					// space for a group checked earlier in the same pass. Example: group 2 falls,
					// so a second pass runs, and group 0 may now fall too.
					do {
						recheck = false;
						for (int j = 0; j < board.pieces.size(); j++) {
							if (!board.pieces.get(j).allDestroyed) {
								// Only groups without an anchor have their live balls claimed
								// through claimIsolatedBlock before they are re-resolved.
								if (board.pieces.get(j).anchor == null) {
									for (int k = 0; k < board.pieces.get(j).balls.size(); k++) {
										if (!board.pieces.get(j).balls.get(k).removed)
											board.claimIsolatedBlock(board.pieces.get(j).balls.get(k));
									}
								}
							}
							// Fully destroyed groups are left untouched, and their flags keep
							// whatever values they had.
							if (!board.pieces.get(j).allDestroyed) {
								board.pieces.get(j).finished = false;
								board.pieces.get(j).othersStopped = false;
								board.pieces.get(j).anchorStopped = false;
								// locked is set on every re-resolved group, including groups that
								// do not move.
								board.pieces.get(j).locked = true;
								if (board.pieces.get(j).resolve()) recheck = true;				
							}					
						}
					} while (recheck);		
					// After the cascade, the last group in board.pieces is marked fully finished,
					// so it does not keep stepping.
					board.pieces.get(board.pieces.size() - 1).finished = true;
					// These index the last element, so board.pieces must be non-empty here or get
					// throws IndexOutOfBoundsException.
					board.pieces.get(board.pieces.size() - 1).othersStopped = true;
					board.pieces.get(board.pieces.size() - 1).anchorStopped = true;
					// The flash overlay is switched off only after the cascade has settled.
					GameRenderer.flashOverlay.enabled = false;
				} else if (board.laserActive) {
					// Unlike the boom spread, which is posted to boardHandler, this call runs
					// directly on the thread that is stepping.
					Game.Engine.animateMatchedTiles(balls, 0, 0, 18, palette.dangerColor.rgba);
					MainActivity.playSound(MainActivity.soundIds[54], 0l, 0.6f, 0.6f);
					int p = Game.Engine.random.nextInt(4) + 3;
					MainActivity.playSound(MainActivity.soundIds[p], 30l);
					int q = Game.Engine.random.nextInt(4) + 3;
					MainActivity.playSound(MainActivity.soundIds[q], 100l);
					MainActivity.tracker.send(new HitBuilders.EventBuilder().setCategory("Skills").setAction("Used").setLabel("Laser").setValue(1L).build());
					synchronized (Game.skillLock) {
						try {
							Game.skillLock.wait(1300);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					GameRenderer.logoIndicator.showValue(GameRenderer.laserBadge.value, false, true);
					GameRenderer.scoreValue.text = String.valueOf(Game.player.score);
					// Engine.waitFor blocks the stepping thread again after the skillLock wait,
					// for 500 ms here against 200 ms in the boom branch.
					Game.Engine.waitFor(500);
					GameRenderer.laserBadge.animateQuickHide(200);
					// As with boom, clearing laserActive before the cascade keeps the nested
					// finishes of other groups out of this branch.
					board.laserActive = false;
					board.needsRebuild = false;
					boolean recheck = false;
					do {
						recheck = false;
						for (int j = 0; j < board.pieces.size(); j++) {
							if (!board.pieces.get(j).allDestroyed) {
								if (board.pieces.get(j).anchor == null) {
									for (int k = 0; k < board.pieces.get(j).balls.size(); k++) {
										if (!board.pieces.get(j).balls.get(k).removed)
											board.claimIsolatedBlock(board.pieces.get(j).balls.get(k));
									}
								}
							}
							if (!board.pieces.get(j).allDestroyed) {
								board.pieces.get(j).finished = false;
								board.pieces.get(j).othersStopped = false;
								board.pieces.get(j).anchorStopped = false;
								board.pieces.get(j).locked = true;
								if (board.pieces.get(j).resolve()) recheck = true;				
							}					
						}
					} while (recheck);
					board.pieces.get(board.pieces.size() - 1).finished = true;
					board.pieces.get(board.pieces.size() - 1).othersStopped = true;
					board.pieces.get(board.pieces.size() - 1).anchorStopped = true;
					GameRenderer.flashOverlay.enabled = false;
				} else if (board.boardSkillActive) {
					
				}
				// Clearing ready here sends every later finish of this group down the strike path
				// above, and stops step() from calling animateLaunch.
				ready = false;
				boolean anyMoved = false;
				for (int j = 0; j < balls.size(); j++) {
					// resolveStartRow holds the row each ball had when resolve() started. A difference
					// means the ball actually fell during this resolve.
					if (balls.get(j).resolveStartRow != balls.get(j).row) {
						anyMoved = true;
						break;
					}
				}
				// A highlighted ball forces a column check even when no ball changed row.
				boolean anyHighlighted = false;
				for (int j = 0; j < balls.size(); j++) {
					if (balls.get(j).highlighted) {
						anyHighlighted = true;
						break;
					}
				}
				// board.resolveColumn gets this group only when a ball fell during the current
				// resolve or carries a highlight; otherwise the finish ends without a column
				// check.
				if (anyMoved || anyHighlighted) board.resolveColumn(this);
				// changed is cleared on the finishing path only; a moving step leaves it true.
				changed = false;
				return stepped;
			}
			// The move runs in three passes: clear the old cells, advance the rows, write the new
			// cells. Clearing everything first stops a ball from wiping a cell another ball of the
			// same group has just entered. Example: balls on rows 4 and 5 in one column move to 5
			// and 6, and row 5 must end holding the upper ball.
			for (int i = 0; i < balls.size(); i++) {
				if (!balls.get(i).removed) {
					if (balls.get(i).row <= 11)
						board.grid[balls.get(i).column][balls.get(i).row] = null;
				}
			}
			for (int i = 0; i < balls.size(); i++) {
				if (!balls.get(i).removed) {
					if (balls.get(i).row <= 11) {
						// With an anchor, the balls are split by partNumber. Balls outside the
						// anchor's partNumber stop once othersStopped is set; balls in that group stop
						// once anchorStopped is set.
						if (anchor != null) {
							// balls outside the anchor's part fall only while othersStopped is
							// false, and balls in the anchor's part fall only while anchorStopped
							// is false. One half can therefore keep falling after the other has
							// stopped.
							if (balls.get(i).partNumber != anchor.partNumber) {
								if (!othersStopped) { 
									balls.get(i).row++;
									// Any downward move clears moved and sets changed; rotate and
									// the shift methods read moved later to choose their
									// behaviour.
									moved = false;
									changed = true;
								}
							} else {
								if (!anchorStopped) {
									balls.get(i).row++;
									moved = false;
									changed = true;
								}
							}
						} else {
							// Without an anchor, every live ball on the board advances together.
							balls.get(i).row++;
							moved = false;
							changed = true;
						}		
					}
				}
			}
			// A ball that has just moved from row 11 to 12 is not written back, which is how it
			// leaves board.grid.
			for (int i = 0; i < balls.size(); i++) {
				if (!balls.get(i).removed) {
					if (balls.get(i).row <= 11) {
						board.grid[balls.get(i).column][balls.get(i).row] = balls.get(i);
					}
				}
			}
			// changed is set here even when the anchor flags held every ball in place.
			changed = true;
			// While ready, each row change also restarts the arc animation toward the new ring.
			if (ready) {
				animateLaunch();
			}
			// stepped is true for any non-finishing call, even when neither half actually moved.
			stepped = true;
		}
		return stepped; 
	}

	public boolean resolve() {
		// Returns whether any non-finishing step ran during this call, and sets moved when one
		// did.
		boolean anyMoved = false;
		for (int i = 0; i < balls.size(); i++) {
			// The starting rows saved here are what the finishing step compares against to decide
			// on resolveColumn.
			balls.get(i).resolveStartRow = balls.get(i).row;
		}
		// overflow is true when any ball, removed or not, is already below row 11.
		boolean overflow = false;
		for (int i = 0; i < balls.size(); i++) {
			if (balls.get(i).row > 11)
				overflow = true;
		}
		// An off-board group gets a single step and is then forced finished with both halves
		// stopped. anyMoved stays false, so this path returns false even if that step moved balls.
		if (overflow) {
			step();
			finished = true;
			othersStopped = true;
			anchorStopped = true;
		} else {
			// The loop ends only when step() sets finished, which happens once othersStopped and
			// anchorStopped are both set. Nothing in this class sets those two flags during the loop,
			// so it relies on Piece.updateNeighbors or code elsewhere to set them.
			while (!finished) {
				if (step()) anyMoved = true;
			}
		}
		// moved is only ever set here, never cleared, so a resolve that moved nothing keeps the
		// earlier value.
		if (anyMoved) moved = true;
		return anyMoved;
	}
	
	/**
	 * Drops the shadow copies row by row until settled is set, then animates the highlight. The
	 * loop depends on Piece.flagBlockers setting this group's settled flag. An IndexOutOfBoundsException,
	 * for example from a group with no shadows, ends settling silently.
	 */
	public void settle() {
		// Any IndexOutOfBoundsException inside the try ends settling at that point, leaving the
		// shadows on whatever rows they had reached.
		try {
			settled = false;
			// Indices 0 to 3 are read from both lists, so both must hold at least four pieces.
			for (int i = 0; i < 4; i++) {
				shadows.get(i).column = balls.get(i).column;
				shadows.get(i).row = balls.get(i).row;
			}
			// Each pass lets every shadow flag what blocks it before any shadow moves, so all four
			// shadows stop on the same pass and the shape keeps its layout.
			while (!settled) {
				for (int i = 0; i < shadows.size(); i++) {
					shadows.get(i).flagBlockers();
				}
				if (!settled) {
					for (int i = 0; i < shadows.size(); i++) {
						shadows.get(i).row++;
					}
				}
			}
			// Angles are recomputed once, after the final row is known, instead of on every pass.
			for (int i = 0; i < shadows.size(); i++) {
				shadows.get(i).resetAngles();
			}
			// The highlight animation starts only after the loop ends, so it reads each shadow's
			// final row.
			animateHighlight();
		} catch (IndexOutOfBoundsException e) {
			
		}
	}
	
	public void animateLaunch() {
		// For each live ball: the start pulse is cancelled after 260 ms, and the arc is moved from
		// its current edges to the current row's ring over 660 ms.
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < balls.size(); i++) {
					if (!balls.get(i).removed) {
						final int captured = i;
						// Game.Engine.timer fires on its own thread, so the cancel is posted back
						// to boardHandler to touch the animator on the same queue that started it.
						Game.Engine.timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Game.boardHandler.post(new Runnable() {
									public void run() {
										if (balls.get(captured).startPulseAnimator.isRunning())
											balls.get(captured).startPulseAnimator.cancel();
									}
								});
							}	
						}, 260l);
						// Both arc animators are cancelled first so the new run starts from the
						// current arcEnd and arcStart values rather than from a leftover target.
						balls.get(i).arcEndAnimator.cancel();
						balls.get(i).arcStartAnimator.cancel();
						// The arc animates to the ring edges of the new row: ringRadii[row] to
						// ringRadii[row+1]. row+1 must stay within ringRadii.
						balls.get(i).arcEndAnimator.setFloatValues(balls.get(i).arcEnd, BoardGeometry.ringRadii[balls.get(i).row + 1]);
						// The duration is fixed at 660 ms, whatever the distance to the new ring.
						balls.get(i).arcEndAnimator.setDuration(660);
						balls.get(i).arcEndAnimator.start();
						balls.get(i).arcStartAnimator.setFloatValues(balls.get(i).arcStart, BoardGeometry.ringRadii[balls.get(i).row]);
						balls.get(i).arcStartAnimator.setDuration(660);
						balls.get(i).arcStartAnimator.start();		
					}
				}
			}
		});
	}
	
	/**
	 * Posts a fade-in and arc growth for each shadow. Alpha goes from 0.2 to 1 over 400 ms, and
	 * each arc edge grows from a ring midpoint to a ring edge over 900 ms.
	 */
	public void animateHighlight() {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < shadows.size(); i++) {
					Piece shadow = shadows.get(i);
					if (shadow.tint.alphaAnimator.isRunning()) shadow.tint.alphaAnimator.cancel();
					if (shadow.arcEndAnimator.isRunning()) shadow.arcEndAnimator.cancel();
					if (shadow.arcStartAnimator.isRunning()) shadow.arcStartAnimator.cancel();
					// Running animators are cancelled above so a new settle restarts the highlight
					// from 0.2 rather than blending with a previous run.
					shadow.tint.alphaAnimator.setFloatValues(0.2f, 1f);
					shadow.tint.alphaAnimator.setDuration(400);
					shadow.tint.alphaAnimator.start();
					// The end edge moves from the middle of the row's ring to its outer edge.
					// Example: ringRadii[row] = 1.0 and ringRadii[row + 1] = 1.4 give a run from
					// 1.2 to 1.4. row + 1 must stay inside ringRadii.
					shadow.arcEndAnimator.setFloatValues((float) (BoardGeometry.ringRadii[shadow.row] + (BoardGeometry.ringRadii[shadow.row + 1] - BoardGeometry.ringRadii[shadow.row]) / 2.0), BoardGeometry.ringRadii[shadow.row + 1]);
					shadow.arcEndAnimator.setDuration(900);
					shadow.arcEndAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
					shadow.arcEndAnimator.start();
					try {
						shadow.arcStartAnimator.setFloatValues((float) (BoardGeometry.ringRadii[shadow.row - 1] + (BoardGeometry.ringRadii[shadow.row] - BoardGeometry.ringRadii[shadow.row - 1]) / 2.0), BoardGeometry.ringRadii[shadow.row]);
					} catch (ArrayIndexOutOfBoundsException e) {
						// On row 0 there is no previous ring, so the start arc animates from
						// ringRadii[row] to itself.
						shadow.arcStartAnimator.setFloatValues((float) (BoardGeometry.ringRadii[shadow.row] + (BoardGeometry.ringRadii[shadow.row] - BoardGeometry.ringRadii[shadow.row]) / 2.0), BoardGeometry.ringRadii[shadow.row]);
					}
					// With a 900 ms duration and DecelerateInterpolator(2.0f) on both edges, the
					// start and end edges reach their rings together.
					shadow.arcStartAnimator.setDuration(900);
					shadow.arcStartAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
					shadow.arcStartAnimator.start();
				}
			}
		});
	}
	
	public void animateDim() {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < shadows.size(); i++) {
					// Fades each shadow from its current alpha to 0 over 150 ms, starting from
					// rgb[3] so a half-shown highlight does not jump.
					shadows.get(i).tint.alphaAnimator.setFloatValues(shadows.get(i).tint.rgb[3], 0f);
					shadows.get(i).tint.alphaAnimator.setDuration(150);
					shadows.get(i).tint.alphaAnimator.start();
				}
			}
		});
	}

	/**
	 * Uses the same clear, rotateBalls, commitMove, rewrite order as step(). When moved is false
	 * it advances the turn counter and plays a sound. It then clears moved, settles the shadows,
	 * and sets board.levelComplete when the last group in board.pieces sits on its shadows.
	 */
	public void rotate() {
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed) 
				board.grid[balls.get(i).column][balls.get(i).row] = null;
		}
		rotateBalls();
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).commitMove();
		}
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed)
				board.grid[balls.get(i).column][balls.get(i).row] = balls.get(i);
		}
		if (!moved) {
			// rotation wraps 3 to 0, so it always stays in 0..3.
			if (rotation == 3) rotation = 0;
			else rotation++;
			// z is 24 or 25; r is 0.00 to 0.06 in steps of 0.01, added to both 0.2f arguments.
			int z = Game.Engine.random.nextInt(2) + 24;
			float r = Game.Engine.random.nextInt(7) / 100.0f;
			MainActivity.playSound(MainActivity.soundIds[z], 0l, 0.2f + r, r + 0.2f);
		}
		// moved is cleared whichever branch ran, so the next rotate plays its sound unless a
		// resolve sets moved again.
		moved = false;
		// settle runs after the grid is rewritten, so the shadows fall against the group's new
		// cells.
		settle();
		// The check reads the last group in board.pieces, not this one, and needs that group to
		// have four balls and four shadows. Example: all four balls on the same column and row as
		// their shadows sets levelComplete.
		boolean onShadows = true;
		for (int i = 0; i < 4; i++) {
			if (board.pieces.get(board.pieces.size() - 1).balls.get(i).column != board.pieces.get(board.pieces.size() - 1).shadows.get(i).column || 
				board.pieces.get(board.pieces.size() - 1).balls.get(i).row != board.pieces.get(board.pieces.size() - 1).shadows.get(i).row) {
				onShadows = false;
				break;
			}
		}
		if (onShadows) board.levelComplete = true;
	}
	
	/**
	 * For each live ball: the pulse animators are cancelled after delay, and the arc edges bounce
	 * to the ring of the current row. The duration grows with the remaining distance.
	 * board.runningAnimations is increased once per ball.
	 */
	public void animateBounce(final long delay) {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < balls.size(); i++) {
					if (!balls.get(i).removed) {
						final int captured = i;
						// The cancel fires at the same delay as the bounce start, so the pulse
						// stops just as the bounce begins.
						Game.Engine.timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Game.boardHandler.post(new Runnable() {
									public void run() {
										if (balls.get(captured).startPulseAnimator.isRunning())
											balls.get(captured).startPulseAnimator.cancel();
										if (balls.get(captured).endPulseAnimator.isRunning())
											balls.get(captured).endPulseAnimator.cancel();							
									}
								});
							}	
						}, delay);
						// Distance over 0.0004 per millisecond. Example: arcEnd 0.2 short of
						// ringRadii[row + 1] gives 500 ms, tripled to 1500 ms below.
						long duration = (long) ((BoardGeometry.ringRadii[balls.get(i).row + 1] - balls.get(i).arcEnd) / 0.0004f);
						// A ball already past its ring edge gives a negative distance, clamped so
						// the bounce takes 0 ms.
						if (duration < 0) duration = 0;
						balls.get(i).bounceEndAnimator.setFloatValues(balls.get(i).arcEnd, BoardGeometry.ringRadii[balls.get(i).row + 1]);
						balls.get(i).bounceEndAnimator.setDuration(duration * 3);
						balls.get(i).bounceEndAnimator.setStartDelay(delay);
						balls.get(i).bounceEndAnimator.start();
						balls.get(i).bounceStartAnimator.setFloatValues(balls.get(i).arcStart, BoardGeometry.ringRadii[balls.get(i).row]);
						balls.get(i).bounceStartAnimator.setDuration(duration * 3);
						balls.get(i).bounceStartAnimator.setStartDelay(delay);
						balls.get(i).bounceStartAnimator.start();
						// Incremented on the boardHandler thread, once for each live ball, when
						// the animators start.
						board.runningAnimations++;
					}
				}
			}
		});
	}
	
	/**
	 * After 380 ms, every motion animator of each live ball is cancelled. From 600 ms, the arc
	 * edges overshoot to the current row's ring over 700 ms. With fade set, balls on row 11 also
	 * tint toward accentColor.
	 */
	public void animateFade(final boolean fade) {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				
				for (int i = 0; i < balls.size(); i++) {
					if (!balls.get(i).removed) {
						final int captured = i;
						// Cancelling at 380 ms clears any fall, bounce or pulse still running
						// before the 600 ms overshoot begins.
						Game.Engine.timer.schedule(new TimerTask() {
							@Override
							public void run() {
								Game.boardHandler.post(new Runnable() {
									public void run() {
										if (balls.get(captured).startPulseAnimator.isRunning())
											balls.get(captured).startPulseAnimator.cancel();
										if (balls.get(captured).endPulseAnimator.isRunning())
											balls.get(captured).endPulseAnimator.cancel();
										if (balls.get(captured).arcEndAnimator.isRunning())
											balls.get(captured).arcEndAnimator.cancel();
										if (balls.get(captured).arcStartAnimator.isRunning())
											balls.get(captured).arcStartAnimator.cancel();
										if (balls.get(captured).fallStartAnimator.isRunning()) 
											balls.get(captured).fallStartAnimator.cancel();	
										if (balls.get(captured).linearEndAnimator.isRunning()) 
											balls.get(captured).linearEndAnimator.cancel();	
										if (balls.get(captured).bounceStartAnimator.isRunning()) 
											balls.get(captured).bounceStartAnimator.cancel();
										if (balls.get(captured).bounceEndAnimator.isRunning()) 
											balls.get(captured).bounceEndAnimator.cancel();
									}
								});
							}	
						}, 380l);
						// The end edge is set first; this line reads ringRadii[row + 1] without a
						// guard, so row must be between -1 and length - 2.
						balls.get(i).overshootEndAnimator.setFloatValues(balls.get(i).arcEnd, BoardGeometry.ringRadii[balls.get(i).row + 1]);
						balls.get(i).overshootEndAnimator.setDuration(700);
						balls.get(i).overshootEndAnimator.setStartDelay(600);
						balls.get(i).overshootEndAnimator.start();
						try {
							balls.get(i).overshootStartAnimator.setFloatValues(balls.get(i).arcStart, BoardGeometry.ringRadii[balls.get(i).row]);
						} catch (ArrayIndexOutOfBoundsException e) {
							balls.get(i).overshootStartAnimator.setFloatValues(balls.get(i).arcStart, BoardGeometry.ringRadii[balls.get(i).row + 1] - (BoardGeometry.ringRadii[balls.get(i).row + 2] - BoardGeometry.ringRadii[balls.get(i).row + 1]));
						} 
						balls.get(i).overshootStartAnimator.setDuration(700);
						balls.get(i).overshootStartAnimator.setStartDelay(600);
						balls.get(i).overshootStartAnimator.start();
						board.runningAnimations++;
						// Only balls on the last board row, 11, get the colour change, and only
						// when fade is true.
						if (fade && balls.get(i).row == 11) {
							float[] target = new float[3];									
							for (int j = 0; j < target.length; j++) {
								// Moves each channel 70 percent toward accentColor. Example: tint
								// 0.2 and accent 1.0 give 0.2 + 0.8 * 0.7 = 0.76.
								float m = balls.get(i).tint.rgb[j] > palette.accentColor.rgba[j] ? -1f : 1f;
								target[j] = balls.get(i).tint.rgb[j] + (Math.abs(balls.get(i).tint.rgb[j] - palette.accentColor.rgba[j]) * m * 0.7f);
							}
							balls.get(i).tint.animateTo(target[0], target[1], target[2], balls.get(i).tint.rgb[0], balls.get(i).tint.rgb[1], balls.get(i).tint.rgb[2], 0, 1500);
							balls.get(i).tint.start();
						}
					}
				}
			}
		});
	}
	
	/**
	 * Sweeps each ball's two edges back to its sector over 2000 ms. The ball spans
	 * sectorAngles[column] to sectorAngles[column + 1], offset by turns full circles. Any starting
	 * angle more than seven sectors away is clamped to seven, so a ball never sweeps further than
	 * that.
	 */
	public void animateReturn(final boolean scrambling) {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < balls.size(); i++) {	
					Piece ball = balls.get(i);				
					if (ball.toXAnimator.isRunning()) ball.toXAnimator.cancel();
					if (ball.toYAnimator.isRunning()) ball.toYAnimator.cancel();
					if (ball.fromXAnimator.isRunning()) ball.fromXAnimator.cancel();
					if (ball.fromYAnimator.isRunning()) ball.fromYAnimator.cancel();
					// Example: target 1.0, sectorSize 0.1 and toX 2.0 differ by 1.0, more than
					// 0.7, so the animation starts from 1.7 instead.
					float startXValue = ball.toX;
					if (Math.abs(ball.toX - (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI)) > BoardGeometry.sectorSize * 7) {
						if (ball.toX < (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI)) {
							startXValue = (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI) - BoardGeometry.sectorSize * 7;
						} else {
							startXValue = (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI) + BoardGeometry.sectorSize * 7;
						}
					}
					// The Y edge uses column + 1, so sectorAngles must have one more entry than
					// the highest column.
					float startYValue = ball.toY;
					if (Math.abs(ball.toY - (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI)) > BoardGeometry.sectorSize * 7) {
						if (balls.get(i).toY < (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI)) {
							startYValue = (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI) - BoardGeometry.sectorSize * 7;
						} else {
							startYValue = (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI) + BoardGeometry.sectorSize * 7;
						}
					}
					// The from animators are also clamped to seven sectors but run from the
					// clamped from value to the sector edge, so both edge pairs end on the same
					// two angles.
					float endFromXValue =  ball.fromX;
					float startFromXValue =  (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI);
					if (Math.abs(ball.fromX - (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI)) > BoardGeometry.sectorSize * 7) {
						if (ball.fromX < (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI)) {
							endFromXValue = (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI) - BoardGeometry.sectorSize * 7;
						} else {
							endFromXValue = (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI) + BoardGeometry.sectorSize * 7;
						}
					}
					float endFromYValue =  ball.fromY;
					float startFromYValue =  (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI);
					if (Math.abs(ball.fromY - (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI)) > BoardGeometry.sectorSize * 7) {
						if (ball.fromY < (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI)) {
							endFromYValue = (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI) - 7 * BoardGeometry.sectorSize;
						} else {
							endFromYValue = (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI) + 7 * BoardGeometry.sectorSize;
						}
					}
					// All four animators are configured before any starts, so the two edges begin
					// together.
					ball.toXAnimator.setFloatValues(startXValue, (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI));
					ball.toXAnimator.setDuration(2000);
					ball.toXAnimator.setStartDelay(0);
					ball.toXAnimator.setInterpolator(Piece.decelerateSharp);
					ball.toYAnimator.setFloatValues(startYValue, (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI));
					ball.toYAnimator.setDuration(2000);
					ball.toYAnimator.setStartDelay(0);
					ball.toYAnimator.setInterpolator(Piece.decelerateSharp);
					ball.fromXAnimator.setFloatValues(endFromXValue, startFromXValue);
					ball.fromXAnimator.setDuration(2000);
					ball.fromXAnimator.setStartDelay(0);
					ball.fromXAnimator.setInterpolator(Piece.decelerateSharp);
					ball.fromYAnimator.setFloatValues(endFromYValue, startFromYValue);
					ball.fromYAnimator.setDuration(2000);
					ball.fromYAnimator.setStartDelay(0);
					ball.fromYAnimator.setInterpolator(Piece.decelerateSharp);
					ball.toXAnimator.start();
					ball.toYAnimator.start();
					ball.fromXAnimator.start();
					ball.fromYAnimator.start();
				}
			}
		});
	}
	
	/**
	 * Reorders balls so balls[0] has the largest row. It then sweeps each ball into place from
	 * diff sectors back, and on uiHandler it fires the arc streaks across the group's arc range.
	 * The reorder changes the balls list itself, so later index-based code sees the new order.
	 */
	public void animateSpread(final long startDelay, final long duration, final float diff) {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				/* order the balls by row, lowest first */
				for (int i = 0; i < balls.size(); i++) {
					// Selection sort: position i receives the largest remaining row. Ties keep the
					// first one found, because the test is strictly greater.
					int p = balls.get(i).row;
					int k = i;
					for (int j = i; j < balls.size(); j++) {
						if (balls.get(j).row > p) {
							p = balls.get(j).row;
							k = j;
						}
					}
					Piece t = balls.get(i);
					balls.set(i, balls.get(k));
					balls.set(k, t);
				}
				// Every ball starts diff sectors behind its sector and decelerates into place over
				// duration after startDelay.
				for (int i = 0; i < balls.size(); i++) {
					float startXValue = (float) (BoardGeometry.sectorAngles[balls.get(i).column] + balls.get(i).turns * 2 * Math.PI) - BoardGeometry.sectorSize * diff;
					balls.get(i).toXAnimator.setFloatValues(startXValue, (float) (BoardGeometry.sectorAngles[balls.get(i).column] + balls.get(i).turns * 2 * Math.PI));
					balls.get(i).toXAnimator.setDuration(duration);
					balls.get(i).toXAnimator.setStartDelay(startDelay);
					// The deceleration factor drops 0.3 per position: 6.0 for balls[0] down to 5.1
					// for balls[3]. The from animators use i + 1, giving 5.7 to 4.8, so the
					// trailing edge settles a little differently from the leading one.
					balls.get(i).toXAnimator.setInterpolator(new DecelerateInterpolator(6.0f - i * 0.3f));
					float startYValue = (float) (BoardGeometry.sectorAngles[balls.get(i).column + 1] + balls.get(i).turns * 2 * Math.PI) - BoardGeometry.sectorSize * diff;
					balls.get(i).toYAnimator.setFloatValues(startYValue, (float) (BoardGeometry.sectorAngles[balls.get(i).column + 1] + balls.get(i).turns * 2 * Math.PI));
					balls.get(i).toYAnimator.setDuration(duration);
					balls.get(i).toYAnimator.setStartDelay(startDelay);
					balls.get(i).toYAnimator.setInterpolator(new DecelerateInterpolator(6.0f - i * 0.3f));
					float endXValue = (float) (BoardGeometry.sectorAngles[balls.get(i).column] + balls.get(i).turns * 2 * Math.PI) - BoardGeometry.sectorSize * diff;
					balls.get(i).fromXAnimator.setFloatValues(endXValue, (float) (BoardGeometry.sectorAngles[balls.get(i).column] + balls.get(i).turns * 2 * Math.PI));
					balls.get(i).fromXAnimator.setDuration(duration);
					balls.get(i).fromXAnimator.setStartDelay(startDelay);
					balls.get(i).fromXAnimator.setInterpolator(new DecelerateInterpolator(6.0f - (i + 1) * 0.3f));
					float endYValue = (float) (BoardGeometry.sectorAngles[balls.get(i).column + 1] + balls.get(i).turns * 2 * Math.PI) - BoardGeometry.sectorSize * diff;
					balls.get(i).fromYAnimator.setFloatValues(endYValue, (float) (BoardGeometry.sectorAngles[balls.get(i).column + 1] + balls.get(i).turns * 2 * Math.PI));
					balls.get(i).fromYAnimator.setDuration(duration);
					balls.get(i).fromYAnimator.setStartDelay(startDelay);
					balls.get(i).fromYAnimator.setInterpolator(new DecelerateInterpolator(6.0f - (i + 1) * 0.3f));
					balls.get(i).toXAnimator.start();
					balls.get(i).toYAnimator.start();
					balls.get(i).fromXAnimator.start();
					balls.get(i).fromYAnimator.start();
				}
			}
		});
		// Streak setup runs on uiHandler and reads balls while the reorder above may still be
		// pending on boardHandler.
		Game.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < GameRenderer.arcStreaks.size(); i++) {
					if (GameRenderer.arcStreaks.get(i).alphaAnimator.isRunning()) GameRenderer.arcStreaks.get(i).alphaAnimator.cancel();
					if (GameRenderer.arcStreaks.get(i).spinAnimator.isRunning()) GameRenderer.arcStreaks.get(i).spinAnimator.cancel();
					if (GameRenderer.arcStreaks.get(i).pulseAnimator.isRunning()) GameRenderer.arcStreaks.get(i).pulseAnimator.cancel();
					// The first half of the arc streaks, minus one, take the danger colour;
					// the rest take the edge colour.
					if (i < GameRenderer.arcStreaks.size() / 2 - 1) {
						for (int j = 0; j < 3; j++) GameRenderer.arcStreaks.get(i).color[j] = palette.dangerColor.rgba[j];
					} else {
						for (int j = 0; j < 3; j++) GameRenderer.arcStreaks.get(i).color[j] = palette.edgeColor[j];
					}
					// Example for the colour split: with 10 streaks, indices 0 to 3 take
					// dangerColor and 4 to 9 take edgeColor.
					ArcStreak block = GameRenderer.arcStreaks.get(i);
					// low is the last ball's arcStart minus half its arc width; the top is
					// balls[0]'s arcEnd plus half its width. degrees is drawn between them in
					// steps of 1/1000. A span under 0.001 gives nextInt(0), which throws
					// IllegalArgumentException.
					float low = balls.get(balls.size() - 1).arcStart - (balls.get(balls.size() - 1).arcEnd - balls.get(balls.size() - 1).arcStart) * 0.5f;
					block.degrees = Game.Engine.random.nextInt((int) Math.abs(((balls.get(0).arcEnd + (balls.get(0).arcEnd - balls.get(0).arcStart) * 0.5f) - (balls.get(balls.size() - 1).arcStart - (balls.get(balls.size() - 1).arcEnd - balls.get(balls.size() - 1).arcStart) * 0.5f)) * 1000f)) / 1000f + low;
					// Alpha rises and falls through five keyframes over 2000 ms, peaking at 0.01.
					GameRenderer.arcStreaks.get(i).alphaAnimator.setFloatValues(0f, 0.01f, 0.007f, 0.01f, 0f);
					GameRenderer.arcStreaks.get(i).alphaAnimator.setDuration(2000);
					GameRenderer.arcStreaks.get(i).alphaAnimator.setStartDelay(startDelay);
					GameRenderer.arcStreaks.get(i).alphaAnimator.setInterpolator(new DecelerateInterpolator(1.0f));
					GameRenderer.arcStreaks.get(i).alphaAnimator.start();
					// baseAngle and targetAngle start at balls[0].toX, and both spin and pulse
					// animate from there by diff sectors.
					GameRenderer.arcStreaks.get(i).baseAngle = balls.get(0).toX;
					GameRenderer.arcStreaks.get(i).targetAngle = balls.get(0).toX;
					float value = balls.get(0).toX;
					// The spin starts 300 ms after the pulse and the alpha fade, but all three
					// last 2000 ms.
					GameRenderer.arcStreaks.get(i).spinAnimator.setFloatValues(value, BoardGeometry.sectorSize * diff + value);
					GameRenderer.arcStreaks.get(i).spinAnimator.setDuration(2000);
					GameRenderer.arcStreaks.get(i).spinAnimator.setStartDelay(startDelay + 300);
					GameRenderer.arcStreaks.get(i).spinAnimator.setInterpolator(new DecelerateInterpolator(5.5f));
					GameRenderer.arcStreaks.get(i).spinAnimator.start();
					GameRenderer.arcStreaks.get(i).pulseAnimator.setFloatValues(value, value + (BoardGeometry.sectorSize * diff));
					GameRenderer.arcStreaks.get(i).pulseAnimator.setDuration(2000);
					GameRenderer.arcStreaks.get(i).pulseAnimator.setStartDelay(startDelay);
					GameRenderer.arcStreaks.get(i).pulseAnimator.setInterpolator(new DecelerateInterpolator(5.5f));
					GameRenderer.arcStreaks.get(i).pulseAnimator.start();
				}
			}
		});
	}
	
	/**
	 * Plays the landing strike. Each ball's arc and edges swing in a damping pattern while its
	 * tint flashes toward defaultColor. Burst, spark and debris particles fly from the landing
	 * point, sounds play, and panels wobble. Configuration happens first and the animators are
	 * started together near the end, all posted to boardHandler.
	 */
	public void animateStrike() {
		Game.boardHandler.post(new Runnable() {
			@Override
			public void run() {
				// stopAngles[i] receives ball i's first swing radius and later serves as the end
				// radius of the burst particles; it has four slots, so a group of more than four
				// balls would overflow it.
				float[] stopAngles = new float[4];
				// duration is 2000 to 3299 ms, used for the start pulse; the side swing lasts 500
				// ms less, so 1500 to 2799 ms.
				int duration = Game.Engine.random.nextInt(1300) + 2000;
				int swingDuration = duration - 500;
				for (int i = 0; i < balls.size(); i++) {	
					Piece ball = balls.get(i);
					ball.arcEndAnimator.cancel();
					ball.arcStartAnimator.cancel();
					ball.startPulseAnimator.cancel();
					ball.endPulseAnimator.cancel();
					// The outer edge snaps to the outer ring of the row in 150 ms.
					ball.linearEndAnimator.setFloatValues(ball.arcEnd, BoardGeometry.ringRadii[ball.row + 1]);
					ball.linearEndAnimator.setDuration(150);
					// Radii as fractions of the ring width h from ringRadii[row]: +0.315h, -0.22h,
					// +0.17h, -0.11h, +0.07h, -0.03h, then 0. The inner edge rebounds with
					// shrinking swings and ends on the ring.
					float backAngle5 = BoardGeometry.ringRadii[ball.row] + (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.200f;
					float angle1 = BoardGeometry.ringRadii[ball.row] + (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.315f;
					float backAngle1 = BoardGeometry.ringRadii[ball.row] - (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.220f;
					float angle2 = BoardGeometry.ringRadii[ball.row] + (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.170f;
					float backAngle2 = BoardGeometry.ringRadii[ball.row] - (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.110f;
					float angle3 = BoardGeometry.ringRadii[ball.row] + (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.070f;
					float backAngle4 = BoardGeometry.ringRadii[ball.row] - (BoardGeometry.ringRadii[ball.row + 1] - BoardGeometry.ringRadii[ball.row]) * 0.030f;
					float angle4 = BoardGeometry.ringRadii[ball.row];
					// The first swing radius is used both as the fall target and as the stop
					// radius for the particles.
					stopAngles[i] = angle1;
					// The inner edge falls to the first swing radius in 165 ms after a 130 ms
					// delay, before the start pulse takes over at 235 ms.
					ball.fallStartAnimator.setFloatValues(ball.arcStart, stopAngles[i]);
					ball.fallStartAnimator.setDuration(165);
					ball.fallStartAnimator.setStartDelay(130);
					// Incremented once per ball, whether or not the ball is removed.
					board.runningAnimations++;
					ball.toXAnimator.cancel();
					ball.toYAnimator.cancel();
					ball.fromXAnimator.cancel();
					ball.fromYAnimator.cancel();
					DecelerateInterpolator m = new DecelerateInterpolator(1.0f);
					// Angle keyframes as fractions of a sector: +0.1, -0.325, +0.05, -0.11,
					// +0.015, -0.025, then exact. The end edge at column + 1 uses the same
					// fractions with opposite signs, so the two edges move in opposite directions
					// by equal amounts around the sector.
					float startXValueCW = (float) (BoardGeometry.sectorAngles[ball.column] + BoardGeometry.sectorSize * 0.100 + ball.turns * 2 * Math.PI);
					float startXValueBackCW3 = (float) (BoardGeometry.sectorAngles[ball.column] - BoardGeometry.sectorSize * 0.325 + ball.turns * 2 * Math.PI);
					float startXValueCW3 = (float) (BoardGeometry.sectorAngles[ball.column] + BoardGeometry.sectorSize * 0.050 + ball.turns * 2 * Math.PI);
					float startXValueBackCW2 = (float) (BoardGeometry.sectorAngles[ball.column] - BoardGeometry.sectorSize * 0.110 + ball.turns * 2 * Math.PI);
					float startXValueCW2 = (float) (BoardGeometry.sectorAngles[ball.column] + BoardGeometry.sectorSize * 0.015 + ball.turns * 2 * Math.PI);
					float startXValueBackCW = (float) (BoardGeometry.sectorAngles[ball.column] - BoardGeometry.sectorSize * 0.025 + ball.turns * 2 * Math.PI);
					float startXValueCWa = (float) (BoardGeometry.sectorAngles[ball.column] + ball.turns * 2 * Math.PI);
					float endYValueCW = (float) (BoardGeometry.sectorAngles[ball.column + 1] - BoardGeometry.sectorSize * 0.100 + ball.turns * 2 * Math.PI);
					float endYValueBackCW3 = (float) (BoardGeometry.sectorAngles[ball.column + 1] + BoardGeometry.sectorSize * 0.325 + ball.turns * 2 * Math.PI);
					float endYValueCW3 = (float) (BoardGeometry.sectorAngles[ball.column + 1] - BoardGeometry.sectorSize * 0.050 + ball.turns * 2 * Math.PI);
					float endYValueBackCW2 = (float) (BoardGeometry.sectorAngles[ball.column + 1] + BoardGeometry.sectorSize * 0.110 + ball.turns * 2 * Math.PI);
					float endYValueCW2 = (float) (BoardGeometry.sectorAngles[ball.column + 1] - BoardGeometry.sectorSize * 0.015 + ball.turns * 2 * Math.PI);
					float endYValueBackCW = (float) (BoardGeometry.sectorAngles[ball.column + 1] + BoardGeometry.sectorSize * 0.025 + ball.turns * 2 * Math.PI);
					float endYValueCWa = (float) (BoardGeometry.sectorAngles[ball.column + 1] + ball.turns * 2 * Math.PI);
					// Both the to and from animators receive the same keyframes, each starting
					// from its own current angle, so the two edge pairs converge on the same
					// swing.
					ball.toXAnimator.setFloatValues(ball.toX, startXValueCW, startXValueBackCW3, startXValueCW3, startXValueBackCW2, startXValueCW2, startXValueBackCW, startXValueCWa);
					ball.toXAnimator.setDuration(swingDuration);
					ball.toXAnimator.setInterpolator(m);
					ball.toXAnimator.setStartDelay(0);
					ball.toYAnimator.setFloatValues(ball.toY, endYValueCW, endYValueBackCW3, endYValueCW3, endYValueBackCW2, endYValueCW2, endYValueBackCW, endYValueCWa);
					ball.toYAnimator.setDuration(swingDuration);
					ball.toYAnimator.setInterpolator(m);
					ball.toYAnimator.setStartDelay(0);
					ball.fromXAnimator.setFloatValues(ball.fromX, startXValueCW, startXValueBackCW3, startXValueCW3, startXValueBackCW2, startXValueCW2, startXValueBackCW, startXValueCWa);
					ball.fromXAnimator.setDuration(swingDuration);
					ball.fromXAnimator.setInterpolator(m);
					ball.fromXAnimator.setStartDelay(0);
					ball.fromYAnimator.setFloatValues(ball.fromY, endYValueCW, endYValueBackCW3, endYValueCW3, endYValueBackCW2, endYValueCW2, endYValueBackCW, endYValueCWa);
					ball.fromYAnimator.setDuration(swingDuration);
					ball.fromYAnimator.setInterpolator(m);
					ball.fromYAnimator.setStartDelay(0);
					// The start pulse plays the damped radius sequence over the full duration; it
					// is started 235 ms later by the timer below.
					ball.startPulseAnimator.setFloatValues(angle1, backAngle1, angle2, backAngle2, angle3, backAngle4, angle4);
					ball.startPulseAnimator.setInterpolator(new DecelerateInterpolator());
					ball.startPulseAnimator.setDuration(duration);
					float[] target = new float[3];
					float[] mid = new float[3];
					// target is 50 percent and mid 30 percent of the way toward defaultColor.
					// Example: tint 0.9 and default 0.2 give target 0.55 and mid 0.69; the channel
					// flashes to 0.55, returns, then dips to 0.69 and returns.
					for (int j = 0; j < target.length; j++) {
						float m2 = balls.get(i).tint.rgb[j] > palette.defaultColor.rgba[j] ? -1f : 1f;
						target[j] = balls.get(i).tint.rgb[j] + (Math.abs(balls.get(i).tint.rgb[j] - palette.defaultColor.rgba[j]) * m2 * 0.5f);
						mid[j] = m2 * Math.abs(balls.get(i).tint.rgb[j] - palette.defaultColor.rgba[j]) * 0.3f + balls.get(i).tint.rgb[j];
					}
					// Only configuration is posted here; the tint animators are started by a later
					// post to the same handler, which runs after this one because a Handler runs
					// posts in order.
					Game.blockHandler.post(new Runnable() {
						public void run() {
							ball.tint.redAnimator.setFloatValues(ball.tint.rgb[0], target[0], target[0], ball.tint.rgb[0], ball.tint.rgb[0], mid[0], mid[0], ball.tint.rgb[0]);
							ball.tint.redAnimator.setDuration(900);
							ball.tint.redAnimator.setStartDelay(30);
							ball.tint.redAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
							ball.tint.greenAnimator.setFloatValues(ball.tint.rgb[1], target[1], target[1], ball.tint.rgb[1], ball.tint.rgb[1], mid[1], mid[1], ball.tint.rgb[1]);
							ball.tint.greenAnimator.setDuration(900);
							ball.tint.greenAnimator.setStartDelay(30);
							ball.tint.greenAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
							ball.tint.blueAnimator.setFloatValues(ball.tint.rgb[2], target[2], target[2], ball.tint.rgb[2], ball.tint.rgb[2], mid[2], mid[2], ball.tint.rgb[2]);
							ball.tint.blueAnimator.setDuration(900);
							ball.tint.blueAnimator.setStartDelay(30);
							ball.tint.blueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
						}
					});
				}
				// Marks the renderer dirty once the swing animators are configured.
				GameRenderer.dirty = true;
				// startColumn and endColumn hold ball indices, not columns: the ball with the
				// smallest fromX and the one with the largest fromY. r1 is the largest row and r2
				// the smallest.
				float start = balls.get(0).fromX;
				float end = balls.get(0).fromY;
				int startColumn = 0;
				int endColumn = 0;
				int r1 = balls.get(0).row;
				int r2 = balls.get(0).row;
				for (int i = 1; i < balls.size(); i++) {
					if (start > balls.get(i).fromX) {
						start = balls.get(i).fromX;
						startColumn = i;
					}
					if (end < balls.get(i).fromY) {
						end = balls.get(i).fromY;
						endColumn = i;
					}
					if (r1 < balls.get(i).row) r1 = balls.get(i).row;
					if (r2 > balls.get(i).row) r2 = balls.get(i).row;
				}
				// rows is the angular span in whole sectors plus one, capped at 3. Example: span
				// 0.25 with sectorSize 0.1 gives 2 + 1 = 3.
				int rows = (int) ((end - start) / BoardGeometry.sectorSize) + 1;
				if (rows > 3) rows = 3;
				int diff = (int) ((BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r2]) / (BoardGeometry.ringRadii[r2 + 1] - BoardGeometry.ringRadii[r2]));
				// rand2 indexes balls 0 to 3, so the group must have four balls.
				int rand2 = Game.Engine.random.nextInt(4);
				float middle = balls.get(rand2).fromX;
				// end2 lies a random 0 to 1 sector past the chosen ball's fromX, in steps of
				// 1/1000.
				float end2 = middle + (float) Game.Engine.random.nextInt((int) (BoardGeometry.sectorSize * 1000)) / 1000;
				// Five burst paths in polar form: radius from a ball's arcStart to its stop
				// radius. They sit at the start angle, at the end angle, at end2, and at random
				// offsets of 0.4 to 1.8 sectors outside the start and end angles.
				final float[] startX = new float[5];
				final float[] startY = new float[5];
				final float[] endX = new float[5];
				final float[] endY = new float[5];
				startX[0] = (float) (balls.get(startColumn).arcStart * Math.cos(start));
				startY[0] = (float) (balls.get(startColumn).arcStart * Math.sin(start));
				endX[0] = (float) (stopAngles[startColumn] * Math.cos(start));
				endY[0] = (float) (stopAngles[startColumn] * Math.sin(start));
				startX[1] = (float) (balls.get(endColumn).arcStart * Math.cos(end));
				startY[1] = (float) (balls.get(endColumn).arcStart * Math.sin(end));
				endX[1] = (float) (stopAngles[endColumn] * Math.cos(end));
				endY[1] = (float) (stopAngles[endColumn] * Math.sin(end));
				startX[2] = (float) (balls.get(rand2).arcStart * Math.cos(end2));
				startY[2] = (float) (balls.get(rand2).arcStart * Math.sin(end2));
				endX[2] = (float) (stopAngles[rand2] * Math.cos(end2));
				endY[2] = (float) (stopAngles[rand2] * Math.sin(end2));
				startX[3] = (float) (balls.get(startColumn).arcStart * Math.cos(start - BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f)));
				startY[3] = (float) (balls.get(startColumn).arcStart * Math.sin(start - BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f)));
				endX[3] = (float) (stopAngles[startColumn] * Math.cos(start - BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f)));
				endY[3] = (float) (stopAngles[startColumn] * Math.sin(start - BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f)));
				startX[4] = (float) (balls.get(endColumn).arcStart * Math.cos(BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f) + end));
				startY[4] = (float) (balls.get(endColumn).arcStart * Math.sin(BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f) + end));
				endX[4] = (float) (stopAngles[endColumn] * Math.cos(BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f) + end));
				endY[4] = (float) (stopAngles[endColumn] * Math.sin(BoardGeometry.sectorSize * (0.4f + Game.Engine.random.nextInt(15) / 10f) + end));
				// startX and the other path arrays hold five entries, so burstParticles must hold
				// at most five particles.
				for (int i = 0; i < GameRenderer.burstParticles.size(); i++) {
					Particle particle = GameRenderer.burstParticles.get(i);
					// Bursts 0 to 2 take the group colour; bursts 3 and 4 each pick accentColor or
					// highlightColor at random.
					if (i < 3) {
						for (int j = 0; j < 3; j++) {
							particle.color[j] = color[j];
						}
						GameRenderer.sparkParticles.get(i).color[3] = 0.5f + (Game.Engine.random.nextInt(51) / 100f);
					}
					if (i == 3) {
						float[] p = Game.Engine.random.nextInt(2) == 0 ? 
								palette.accentColor.rgba : palette.highlightColor.rgba;
						for (int j = 0; j < 3; j++) {
							particle.color[j] = p[j];
						}
						GameRenderer.sparkParticles.get(i).color[3] = 0.2f + (Game.Engine.random.nextInt(31) / 100f);
					}
					if (i == 4) {
						float[] p = Game.Engine.random.nextInt(2) == 0 ? 
								palette.accentColor.rgba : palette.highlightColor.rgba;
						for (int j = 0; j < 3; j++) {
							particle.color[j] = p[j];
						}
						GameRenderer.sparkParticles.get(i).color[3] = 0.2f + (Game.Engine.random.nextInt(31) / 100f);
					}
					// g is 130 + 165 times 0.25 to 0.53, truncated: 171 to 217 ms, so each burst
					// head leaves at a slightly different time.
					int g = (int) (130 + 165 * (0.25 + Game.Engine.random.nextInt(29) / 100f));
					particle.currentX = startX[i];
					particle.originX = startX[i];
					particle.currentY = startY[i];
					particle.originY = startY[i];
					particle.animX.setFloatValues(particle.currentX, endX[i]);
					particle.animX.setDuration(165);
					particle.animX.setInterpolator(particle.defaultInterpolator);
					particle.animX.setStartDelay(g);
					particle.animY.setFloatValues(particle.currentY, endY[i]);
					particle.animY.setDuration(165);
					particle.animY.setInterpolator(particle.defaultInterpolator);
					particle.animY.setStartDelay(g);
					// The origin animators start at 130 ms, earlier than the head at g, so each
					// burst's tail begins moving first.
					particle.animOriginX.setFloatValues(particle.originX, endX[i]);
					particle.animOriginX.setDuration(165);
					particle.animOriginX.setInterpolator(particle.defaultInterpolator);
					particle.animOriginX.setStartDelay(130);
					particle.animOriginY.setFloatValues(particle.originY, endY[i]);
					particle.animOriginY.setDuration(165);
					particle.animOriginY.setInterpolator(particle.defaultInterpolator);
					particle.animOriginY.setStartDelay(130);
					// During the boomActive and laserActive effects, the regular sparks are hidden.
					if (!board.boomActive && !board.laserActive) particle.visible = true;
					else particle.visible = false;
				}
				// Spark particles 0 to 2 take the full group colour including alpha; sparks 3 and
				// 4 below take accentColor.
				ArrayList<Particle> pBag1 = new ArrayList<Particle>();
				for (int i = 0; i < 3; i++) {
					pBag1.add(GameRenderer.sparkParticles.get(i));
				}
				for (int i = 0; i < pBag1.size(); i++) {
					for (int j = 0; j < 4; j++) {
						pBag1.get(i).color[j] = color[j];
					}
					if (!board.boomActive && !board.laserActive) pBag1.get(i).visible = true;
					else pBag1.get(i).visible = false;
				}
				ArrayList<Particle> pBag2 = new ArrayList<Particle>();
				for (int i = 3; i < 5; i++) {
					pBag2.add(GameRenderer.sparkParticles.get(i));
				}
				for (int i = 0; i < pBag2.size(); i++) {
					for (int j = 0; j < 4; j++) {
						pBag2.get(i).color[j] = palette.accentColor.rgba[j];
					}
					if (!board.boomActive && !board.laserActive) pBag2.get(i).visible = true;
					else pBag2.get(i).visible = false;
				}
				// Ripples play only on the first two streak levels and not during a skill: six at
				// streakCount 0 and five at streakCount 1.
				if (Game.streakCount < 2 && !board.boomActive && !board.laserActive) {
					if (Game.streakCount < 1) Game.Engine.animateRipple(balls, 0, 0, 6, r2, r1, color);
					else Game.Engine.animateRipple(balls, 0, 0, 5, r2, r1, color);
				}	
				// Both radial bursts start at the outer ring of the lowest row, at the middle of
				// the start and end angles. Their length arguments scale the ring width of row r1
				// by rows, so wider groups spread further.
				Game.particleEmitter.animateRadial(pBag1, 
						(float) (BoardGeometry.ringRadii[r1 + 1] * Math.cos((end - start) / 2f + start)), 
						(float) (BoardGeometry.ringRadii[r1 + 1] * Math.sin((end - start) / 2f + start)),
						BoardGeometry.sectorAngles[balls.get(0).column] + BoardGeometry.sectorSize / 2f,
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.90000004f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.5999999f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.70000005f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.0f),
						0.5f,
						(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 13f,
						(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 6f,
						12, 1, 300l, 700l,
						345, 385);
				Game.particleEmitter.animateRadial(pBag2, 
						(float) (BoardGeometry.ringRadii[r1 + 1] * Math.cos((end - start) / 2f + start)), 
						(float) (BoardGeometry.ringRadii[r1 + 1] * Math.sin((end - start) / 2f + start)),
						BoardGeometry.sectorAngles[balls.get(0).column] + BoardGeometry.sectorSize / 2f,
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.2f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.8f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.2f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.5f),
						0.5f,
						(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 7f,
						(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 3f,
						12, 1, 200l, 550l,
						365, 395);	
				// Takes up to five debris particles whose alpha is 0, scanning in list order; if
				// fewer are idle, fewer are used.
				int c1 = 0;
				ArrayList<Particle> pBag3 = new ArrayList<Particle>();
				for (int i = 0; c1 < 5 && i < GameRenderer.debrisParticles.size(); i++) {
					if (GameRenderer.debrisParticles.get(i).alpha == 0f) {
						pBag3.add(GameRenderer.debrisParticles.get(i));
						c1++;
					}
				}		
				for (int i = 0; i < pBag3.size(); i++) {
					for (int j = 0; j < 4; j++) {
						if (i >= 3) pBag3.get(i).color[j] = palette.accentColor.rgba[j];
						else pBag3.get(i).color[j] = color[j];
					}
					if (!board.boomActive && !board.laserActive) pBag3.get(i).visible = true;
					else pBag3.get(i).visible = false;
					// Debris is set not to loop, so the timed emitter plays it once.
					pBag3.get(i).looping = false;
				}	
				Game.particleEmitter.animateRadialTimed(pBag3, 
						(float) (BoardGeometry.ringRadii[r1 + 1] * Math.cos((end - start) / 2f + start)), 
						(float) (BoardGeometry.ringRadii[r1 + 1] * Math.sin((end - start) / 2f + start)),
						BoardGeometry.sectorAngles[balls.get(0).column] + BoardGeometry.sectorSize / 2f,
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.6f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.8f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.70000005f),
						(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.2f),
						0.5f,
						(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 5.5f,
						(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 4f,
						12, 7, 4150l, 6150l,
						1700l, 1000l,
						295, 545);
				// Boom adds up to twelve more idle debris particles, in warnColor for the first
				// eight and accentColor after. They start hidden, so their visibility is left to
				// animateRadialTimed.
				if (board.boomActive) {
					int c2 = 0;
					ArrayList<Particle> pBag4 = new ArrayList<Particle>();
					for (int i = 0; c2 < 12 && i < GameRenderer.debrisParticles.size(); i++) {
						if (GameRenderer.debrisParticles.get(i).alpha == 0f) {
							pBag4.add(GameRenderer.debrisParticles.get(i));
							c2++;
						}
					}		
					for (int i = 0; i < pBag4.size(); i++) {
						for (int j = 0; j < 4; j++) {
							if (i >= 8) pBag4.get(i).color[j] = palette.accentColor.rgba[j];
							else pBag4.get(i).color[j] = palette.warnColor.rgba[j];
						}
						pBag4.get(i).visible = false;
						pBag4.get(i).looping = false;
					}	
					Game.particleEmitter.animateRadialTimed(pBag4, 
							(float) (BoardGeometry.ringRadii[r1 + 1] * Math.cos((end - start) / 2f + start)), 
							(float) (BoardGeometry.ringRadii[r1 + 1] * Math.sin((end - start) / 2f + start)),
							BoardGeometry.sectorAngles[balls.get(0).column] + BoardGeometry.sectorSize / 2f,
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.6f),
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.8f),
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.1f),
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 2.4f),
							0.5f,
							(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 5.5f,
							(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 4f,
							12, 7, 4150l, 6150l,
							1700l, 1000l,
							295, 545);
				}
				// Laser debris uses dangerColor, and its centre is turned eight sectors from the
				// group's middle angle.
				if (board.laserActive) {
					int c2 = 0;
					ArrayList<Particle> pBag4 = new ArrayList<Particle>();
					for (int i = 0; c2 < 12 && i < GameRenderer.debrisParticles.size(); i++) {
						if (GameRenderer.debrisParticles.get(i).alpha == 0f) {
							pBag4.add(GameRenderer.debrisParticles.get(i));
							c2++;
						}
					}		
					for (int i = 0; i < pBag4.size(); i++) {
						for (int j = 0; j < 4; j++) {
							pBag4.get(i).color[j] = palette.dangerColor.rgba[j];
						}
						pBag4.get(i).visible = false;
						pBag4.get(i).looping = false;
					}	
					Game.particleEmitter.animateRadialTimed(pBag4, 
							(float) (BoardGeometry.ringRadii[r1 + 1] * Math.cos((end - start) / 2 + start + BoardGeometry.sectorSize * 8)), 
							(float) (BoardGeometry.ringRadii[r1 + 1] * Math.sin((end - start) / 2 + start + BoardGeometry.sectorSize * 8)),
							BoardGeometry.sectorAngles[balls.get(0).column] + BoardGeometry.sectorSize / 2f,
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.6f),
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 0.8f),
							(BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]) * (rows * 1.1f),
							rows * 2.8000002f * (BoardGeometry.ringRadii[r1 + 1] - BoardGeometry.ringRadii[r1 + 0]),
							0.5f,
							(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 5.5f,
							(BoardGeometry.ringRadii[balls.get(0).row + 1] - BoardGeometry.ringRadii[balls.get(0).row]) / 4f,
							12, 7, 4150l, 6150l,
							1700l, 1000l,
							295, 545);
				}
				// Pending engine events and tones are flushed, then every load callback is told it
				// has finished, before the animators are started.
				Game.Engine.flushEvents();
				Game.Engine.flushTones();
				for (int i = 0; i < GameRenderer.loadCallbacks.size(); i++) {
					GameRenderer.loadCallbacks.get(i).onFinished();
				}
				// All motion animators configured above start here together; the start pulse is
				// held back 235 ms so the first fall can finish.
				for (int i = 0; i < balls.size(); i++) {	
					balls.get(i).linearEndAnimator.start();
					balls.get(i).fallStartAnimator.start();
					balls.get(i).toXAnimator.start();
					balls.get(i).toYAnimator.start();
					balls.get(i).fromXAnimator.start();
					balls.get(i).fromYAnimator.start();
					final int captured = i;
					Game.blockHandler.post(new Runnable() {
						public void run() {
							balls.get(captured).tint.redAnimator.start();
							balls.get(captured).tint.greenAnimator.start();
							balls.get(captured).tint.blueAnimator.start();
						}
					});
					// The timer fires on its own thread, so the start is posted back to
					// boardHandler, the queue that configured the animator.
					Game.Engine.timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Game.boardHandler.post(new Runnable() {
								public void run() {
									balls.get(captured).startPulseAnimator.start();
								}
							});
						}	
					}, 235);		
				}
				// Four sounds are drawn from fixed ranges: t from 0 to 2, s from 3 to 6, l from 17
				// to 19, g from 20 to 22.
				int t = Game.Engine.random.nextInt(3) + 0;
				MainActivity.playSound(MainActivity.soundIds[t], 292l);
				int s = Game.Engine.random.nextInt(4) + 3;
				MainActivity.playSound(MainActivity.soundIds[s], 295l);
				int l = Game.Engine.random.nextInt(3) + 17;
				MainActivity.playSound(MainActivity.soundIds[l], 130l, 0.2f, 0.2f);
				int g = Game.Engine.random.nextInt(3) + 20;
				MainActivity.playSound(MainActivity.soundIds[g], 130l, 0.5f, 0.5f);
				// Each burst is shown after 130 ms with a small alpha, then hidden when its head
				// motion ends, at its X start delay plus 165 ms.
				for (int i = 0; i < GameRenderer.burstParticles.size(); i++) {
					GameRenderer.burstParticles.get(i).animX.start();
					GameRenderer.burstParticles.get(i).animY.start();
					GameRenderer.burstParticles.get(i).animOriginX.start();
					GameRenderer.burstParticles.get(i).animOriginY.start();
					final int captured = i;
					Game.Engine.timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Game.boardHandler.post(new Runnable() {
								public void run() {
									if (captured < 3) GameRenderer.burstParticles.get(captured).alpha = 0.005f + (Game.Engine.random.nextInt(10) / 1000f);
									else GameRenderer.burstParticles.get(captured).alpha = 0.004f + (Game.Engine.random.nextInt(10) / 1000f);
								}
							});
						}	
					}, 130);
					Game.Engine.timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Game.boardHandler.post(new Runnable() {
								public void run() {
									GameRenderer.burstParticles.get(captured).alpha = 0f;
								}
							});
						}	
					}, GameRenderer.burstParticles.get(i).animX.getStartDelay() + 165);
				}
				// At 235 ms, on uiHandler, the panels wobble. wobblePanel does two cycles over 900
				// to 1599 ms, and stretchTarget and secondaryPanel do three. Those two share
				// duration and duration2, so they move in step.
				Game.Engine.timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Game.uiHandler.post(new Runnable() {
							@Override
							public void run() {
								GameRenderer.wobblePanel.scaleXAnimator.setFloatValues(1f, 1.04f);
								GameRenderer.wobblePanel.scaleXAnimator.setDuration(Game.Engine.random.nextInt(700) + 900);
								GameRenderer.wobblePanel.scaleXAnimator.setStartDelay(0);
								GameRenderer.wobblePanel.scaleXAnimator.setInterpolator(new CycleInterpolator(2f));
								GameRenderer.wobblePanel.scaleXAnimator.start();
								GameRenderer.wobblePanel.scaleYAnimator.setFloatValues(1f, 0.96f);
								GameRenderer.wobblePanel.scaleYAnimator.setDuration(Game.Engine.random.nextInt(700) + 900);
								GameRenderer.wobblePanel.scaleYAnimator.setStartDelay(0);
								GameRenderer.wobblePanel.scaleYAnimator.setInterpolator(new CycleInterpolator(2f));
								GameRenderer.wobblePanel.scaleYAnimator.start();			
								int duration = Game.Engine.random.nextInt(700) + 1300;
								int duration2 = Game.Engine.random.nextInt(700) + 1300;
								GameRenderer.stretchTarget.scaleXAnimator.setFloatValues(1f, 1.013f);
								GameRenderer.stretchTarget.scaleXAnimator.setDuration(duration);
								GameRenderer.stretchTarget.scaleXAnimator.setStartDelay(0);
								GameRenderer.stretchTarget.scaleXAnimator.setInterpolator(new CycleInterpolator(3f));
								GameRenderer.stretchTarget.scaleXAnimator.start();
								GameRenderer.stretchTarget.scaleYAnimator.setFloatValues(1f, 0.987f);
								GameRenderer.stretchTarget.scaleYAnimator.setDuration(duration2);
								GameRenderer.stretchTarget.scaleYAnimator.setStartDelay(0);
								GameRenderer.stretchTarget.scaleYAnimator.setInterpolator(new CycleInterpolator(3f));
								GameRenderer.stretchTarget.scaleYAnimator.start();
								GameRenderer.secondaryPanel.scaleXAnimator.setFloatValues(1f, 1.013f);
								GameRenderer.secondaryPanel.scaleXAnimator.setDuration(duration);
								GameRenderer.secondaryPanel.scaleXAnimator.setStartDelay(0);
								GameRenderer.secondaryPanel.scaleXAnimator.setInterpolator(new CycleInterpolator(3f));
								GameRenderer.secondaryPanel.scaleXAnimator.start();
								GameRenderer.secondaryPanel.scaleYAnimator.setFloatValues(1f, 0.987f);
								GameRenderer.secondaryPanel.scaleYAnimator.setDuration(duration2);
								GameRenderer.secondaryPanel.scaleYAnimator.setStartDelay(0);
								GameRenderer.secondaryPanel.scaleYAnimator.setInterpolator(new CycleInterpolator(3f));
								GameRenderer.secondaryPanel.scaleYAnimator.start();
							}
						});
					}	
				}, 235);				
			}
		});
	}

	/**
	 * Moves every ball one step back through the same clear, stepBackward, commitMove, rewrite
	 * order. It then sets the turn flags from moved, clears moved, sets changed, and always
	 * returns true.
	 */
	public boolean shiftLeft() {
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed) 
				board.grid[balls.get(i).column][balls.get(i).row] = null;
		}
		// Every ball steps, removed or not, so the group keeps its shape; only live balls are
		// written to board.grid.
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).stepBackward();
		}
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).commitMove();
		}
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed)
				board.grid[balls.get(i).column][balls.get(i).row] = balls.get(i);
		}
		// Unmoved group: only Game.rotatingCCW is cleared. Moved group: the turn steps reset to 0,
		// Game.rotatingCW is set and turnBusy is cleared.
		if (!moved) {
			Game.rotatingCCW = false;
		} else {
			Game.turnStepX = 0;
			Game.turnStepY = 0;
			Game.rotatingCW = true;
			Game.turnBusy = false;
		}
		moved = false;
		// The result never reports a blocked shift; callers get true in every case.
		changed = true;
		return true;
	}
	
	/**
	 * This mirrors shiftLeft with a forward step and the opposite turn flags.
	 */
	public boolean shiftRight() {
		// Same clear, step, commitMove, rewrite sequence as shiftLeft, with stepForward for each
		// ball.
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed) 
				board.grid[balls.get(i).column][balls.get(i).row] = null;
		}
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).stepForward();
		}
		for (int i = 0; i < balls.size(); i++) {
			balls.get(i).commitMove();
		}
		for (int i = 0; i < balls.size(); i++) {
			if (!balls.get(i).removed)
				board.grid[balls.get(i).column][balls.get(i).row] = balls.get(i);
		}
		// The flags are mirrored from shiftLeft: here an unmoved group clears rotatingCW, and a
		// moved one sets rotatingCCW.
		if (!moved) {
			Game.rotatingCW = false;
		} else {
			Game.turnStepX = 0;
			Game.turnStepY = 0;
			Game.rotatingCCW = true;
			Game.turnBusy = false;
		}
		moved = false;
		changed = true;
		return true;
	}
	
	/**
	 * Refreshes the landing ghost after the balls moved: a turn (true) or a column shift (false).
	 * The flag of the move stays set until afterRotate or applyShift has started its animation.
	 */
	public void rebuild(boolean turned) {
		// The flag is set before settle() runs, and the field is volatile, so other threads see
		// the move in progress while the shadows are recomputed.
		if (turned) rotating = true;
		else shifting = true;
		settle();
	}
	
	/**
	 * Sweeps the balls to their new columns and ends the column shift.
	 */
	public void applyShift() {
		// animateReturn only posts its work to boardHandler, so shifting is cleared on the next
		// line while the sweep may still be pending.
		animateReturn(false);
		shifting = false;
	}
	
	/**
	 * Sweeps the balls to the cells of the new turn and ends the turn.
	 */
	public void afterRotate() {
		// As in applyShift, rotating is cleared as soon as the sweep is posted, not when it ends.
		animateReturn(false);
		rotating = false;
	}
	
	public void checkAllDestroyed() {
		// j counts removed balls, so a group of four is marked destroyed only when all of them are
		// gone.
		int j = 0;
		for (int i = 0; i < balls.size(); i++) {
			if (balls.get(i).removed) j++;
		}
		// The flag is only set here, never cleared, so once a group is destroyed the boom and
		// laser cascades skip it.
		if (j == 4) allDestroyed = true;
	}
	
}
