package app.chat.ui

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.dranevio.messenger.network.AuthState
import com.dranevio.messenger.network.AuthViewModel
import com.dranevio.messenger.network.UsernameAvailabilityState
import components.AuthCard
import components.PrimaryButton
import components.SectionLabel
import kotlin.jvm.internal.Lambda

/**
 * Body of the registration form, run as a composable lambda over the enclosing BoxWithConstraints
 * scope. It only reads and writes the hoisted states passed in, so all form input lives outside
 * this class and survives its recomposition.
 */
class RegisterFormContent(
    val appContext: Context,
    val usernameAvailability: State<UsernameAvailabilityState>,
    val authViewModel: AuthViewModel,
    val primaryColor: Long,
    val secondaryTextColor: Long,
    val pendingAvatarState: MutableState<Any?>,
    val avatarUriState: MutableState<Uri?>,
    val hintColor: Long,
    val displayNameState: MutableState<String>,
    val usernameState: MutableState<String>,
    val passwordState: MutableState<String>,
    val confirmPasswordState: MutableState<String>,
    val emailState: MutableState<String>,
    val errorMessageState: MutableState<String?>,
    val authStateFlow: State<AuthState>,
    val onPrivacyClick: () -> Unit
) : Lambda<Unit>(3), (BoxWithConstraintsScope, Composer, Int) -> Unit {
    public override fun invoke(scope: BoxWithConstraintsScope, composer: Composer, changed: Int) {
        // The low two bits of changed describe the scope argument; when they are zero the composer
        // is asked whether scope differs from last time, giving 4 if it changed and 2 if it did
        // not.
        val changed = if (changed and 6 == 0) {
            changed or (if ((composer as ComposerImpl).g(scope)) 4 else 2)
        } else {
            changed
        }
        // Nothing changed and the composer may skip this group
        if (changed and 0x13 == 0x12 && (composer as ComposerImpl).E()) {
            composer.R()
        } else {
            val scope = scope as p0.w_2
            // Screens narrower than 360 get the tighter layout, for example 20 horizontal padding
            // and a 64 avatar, against 24 and 72 on wider screens.
            val isCompactWidth = scope.b() < 360f
            val screenPaddingH = if (isCompactWidth) 20f else 24f
            val columnWidth = if (isCompactWidth) 64f else 72f
            // The bottom padding follows the navigation bar inset so the last row of the form
            // stays above the system bar.
            val navBarBottomPadding = p0.G0_2.asPaddingValues(
                p0.N0_2.getNavigationBars(
                    p0.C0_2.a,
                    composer,
                    6
                ), composer, 0
            ).b()
            val scrollState = i0.F0_2.rememberScrollState(0, composer, 0, 1)
            // The form is capped at 520 wide and centred, then fills the available width up to
            // that cap.
            val formMaxWidth = androidx.compose.foundation.layout.c_2.c(
                androidx.compose.foundation.layout.b_2.a.a(
                    androidx.compose.foundation.layout.c_2.o(
                        Modifier.Companion,
                        520f
                    ), V0.b_2.P
                ), 1.0f
            ).then(
                androidx.compose.foundation.layout.c_2.b
            )
            val scrollableForm = i0.F0_2.a(
                formMaxWidth, scrollState
            )
            val horizontalPaddingForm = androidx.compose.foundation.layout.a_2.l(
                scrollableForm, screenPaddingH,
                0.0f,
                2
            )
            // Bottom padding is the navigation bar inset plus 36; with a 48 inset the form ends 84
            // above the screen edge.
            val bottomPaddingForm = androidx.compose.foundation.layout.a_2.n(
                horizontalPaddingForm,
                0.0f,
                16f,
                0.0f,
                navBarBottomPadding + 36,
                5
            )
            val columnArrangement = p0.k_2.c
            val columnAlignment = V0.b_2.a0
            val formMeasurePolicy = p0.x.columnMeasurePolicy(
                columnArrangement, columnAlignment, composer, 0
            )
            val compositionHash = J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            composer as ComposerImpl
            val compositionContext = composer.n()
            val combinedModifier =
                V0.a_2.d(composer, bottomPaddingForm)
            val factory = u1.j.b
            // Every layout node below follows the same order: start the node, create it on first
            // composition or reuse it otherwise, then set measure policy, composition locals, key
            // hash and modifier. Each one must be closed by a matching r(true).
            composer.b0()
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.k0()
            }
            J0.e_2.D(composer, formMeasurePolicy, u1.j.f)
            J0.e_2.D(composer, compositionContext, u1.j.e)
            val nodeFn = u1.j.g
            // The key hash is written only on first composition or when it differs from the stored
            // one, so unchanged nodes are not updated again.
            if (composer.O || composer.N() != compositionHash) {
                ComposeNodeHelper.setCompositeKeyHash(compositionHash, composer, compositionHash, nodeFn)
            }
            J0.e_2.D(composer, combinedModifier, u1.j.d)
            val rowArrangement = p0.k_2.g(16f)
            val rowAlignment = V0.b_2.Y
            val iconBottomPaddingModifier = androidx.compose.foundation.layout.a_2.n(
                Modifier.Companion, 0.0f,
                0.0f,
                0.0f,
                18f,
                7
            )
            val rowMeasurePolicy = p0.t0_2.rowMeasurePolicy(
                rowArrangement, rowAlignment,
                composer,
                54
            )
            val rowCompositionHash =
                J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            val rowCompositionContext = composer.n()
            val rowCombinedModifier =
                V0.a_2.d(composer, iconBottomPaddingModifier)
            val rowFactory = u1.j.b
            composer.b0()
            if (composer.O) {
                composer.m(rowFactory)
            } else {
                composer.k0()
            }
            J0.e_2.D(composer, rowMeasurePolicy, u1.j.f)
            J0.e_2.D(composer, rowCompositionContext, u1.j.e)
            val rowNodeFn = u1.j.g
            if (composer.O || composer.N() != rowCompositionHash) {
                ComposeNodeHelper.setCompositeKeyHash(rowCompositionHash, composer, rowCompositionHash, rowNodeFn)
            }
            J0.e_2.D(composer, rowCombinedModifier, u1.j.d)
            // Avatar picker: tapping it opens the image selection
            val avatarSize = androidx.compose.foundation.layout.c_2.k(
                Modifier.Companion, columnWidth + 8f
            )
            composer.Y(1022349368)
            // The click action is remembered once and reused across recompositions; it depends
            // only on pendingAvatarState, which never changes for this instance.
            var onModifierTagClick = composer.N()
            if (onModifierTagClick == J0.o_2.a) {
                onModifierTagClick = ProfileStateClickAction(
                    state = pendingAvatarState, id = 20
                )
                composer.h0(onModifierTagClick)
            }
            composer.r(false)
            val clickableAvatar = com.google.crypto.tink.shaded.protobuf.o0_2.D(
                avatarSize,
                onModifierTagClick as () -> Unit,
                null,
                null,
                0.0f,
                126
            )
            val avatarAlignBox = p0.p_2.d(
                V0.b_2.S, false
            )
            val avatarCompositeHash =
                J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            val avatarCompositeContext = composer.n()
            val avatarCombinedModifier = V0.a_2.d(
                composer, clickableAvatar
            )
            val avatarFactory = u1.j.b
            composer.b0()
            if (composer.O) {
                composer.m(avatarFactory)
            } else {
                composer.k0()
            }
            J0.e_2.D(composer, avatarAlignBox, u1.j.f)
            J0.e_2.D(composer, avatarCompositeContext, u1.j.e)
            val avatarNodeFn = u1.j.g
            if (composer.O || composer.N() != avatarCompositeHash) {
                ComposeNodeHelper.setCompositeKeyHash(
                    avatarCompositeHash, composer,
                    avatarCompositeHash, avatarNodeFn
                )
            }
            J0.e_2.D(composer, avatarCombinedModifier, u1.j.d)
            val circularAvatarModifier = androidx.compose.foundation.layout.c_2.k(
                Modifier.Companion, columnWidth
            )
            val avatarShape = v5.a_2.d(circularAvatarModifier, w0.e_2.a)
            val avatarBgColor = c1.w_2.c(primaryColor, 0.12f)
            val avatarShapeKey = c1.W_2.a
            val circularAvatarBox = androidx.compose.foundation.a_2.b(avatarShape, avatarBgColor, avatarShapeKey)
            // Ring of 1.5 width in the primary colour at 45% alpha, drawn over a 12% alpha fill of
            // the same colour.
            val iconBoundsBoxModifier = D7.C_2.g(
                circularAvatarBox,
                1.5f,
                c1.w_2.c(primaryColor, 0.45f), w0.e_2.a
            )
            val iconAlignmentBox = p0.p_2.d(
                V0.b_2.S, false
            )
            val contentHash = J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            val contentCompositionContext = composer.n()
            val circularBoxModifier = V0.a_2.d(
                composer, iconBoundsBoxModifier
            )
            val circularFactory = u1.j.b
            composer.b0()
            if (composer.O) {
                composer.m(circularFactory)
            } else {
                composer.k0()
            }
            J0.e_2.D(composer, iconAlignmentBox, u1.j.f)
            J0.e_2.D(composer, contentCompositionContext, u1.j.e)
            val contentNodeFn = u1.j.g
            if (composer.O || composer.N() != contentHash) {
                ComposeNodeHelper.setCompositeKeyHash(contentHash, composer, contentHash, contentNodeFn)
            }
            J0.e_2.D(composer, circularBoxModifier, u1.j.d)
            // Picked image if there is one, a placeholder icon otherwise
            if (avatarUriState.value != null) {
                composer.Y(-1794327462)
                x4.y_2.AsyncImage_3HmZ8SU(
                    avatarUriState.value,
                    null,
                    androidx.compose.foundation.layout.c_2.c,
                    null,
                    null,
                    null,
                    s1.i_2.a,
                    0.0f,
                    null,
                    0,
                    composer,
                    1573296,
                    952
                )
                composer.r(false)
            } else {
                composer.Y(-1794327081)
                G0.o0_2.Icon_ww6aTOc(
                    v5.a_2.o(), null,
                    androidx.compose.foundation.layout.c_2.k(
                        Modifier.Companion, 28f
                    ),
                    primaryColor,
                    composer,
                    432, 0
                )
                composer.r(false)
            }
            // Closes the circular avatar box; the badge that follows is a sibling inside the
            // clickable outer box.
            composer.r(true)
            // "+" badge in the bottom corner of the avatar
            val editIconModifier = androidx.compose.foundation.layout.b_2.a.a(
                androidx.compose.foundation.layout.c_2.k(
                    Modifier.Companion,
                    28f
                ), V0.b_2.W
            )
            val themeColorScheme = G0.r0_2.a
            // The badge border uses the theme's colour scheme, so the badge stays separated from
            // the avatar in both light and dark themes.
            val avatarEditBadgeModifier = v5.a_2.d(
                D7.C_2.g(
                    editIconModifier, 2f,
                    themeColorScheme.getColorScheme(
                        composer, 0
                    ).n,
                    w0.e_2.a
                ), w0.e_2.a
            )
            val editMaxWidth = androidx.compose.foundation.a_2.b(
                avatarEditBadgeModifier,
                primaryColor, c1.W_2.a
            )
            val editMaxHeight = p0.p_2.d(
                V0.b_2.S, false
            )
            val editMinWidth = J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            val editMinHeight = composer.n()
            val editAvatarModifier = V0.a_2.d(
                composer,
                editMaxWidth
            )
            val editAvatarWeight = u1.j.b
            composer.b0()
            if (composer.O) {
                composer.m(editAvatarWeight)
            } else {
                composer.k0()
            }
            J0.e_2.D(composer, editMaxHeight, u1.j.f)
            J0.e_2.D(composer, editMinHeight, u1.j.e)
            val editAvatarFn = u1.j.g
            if (composer.O || composer.N() != editMinWidth) {
                ComposeNodeHelper.setCompositeKeyHash(
                    editMinWidth, composer, editMinWidth,
                    editAvatarFn
                )
            }
            J0.e_2.D(composer, editAvatarModifier, u1.j.d)
            G0.Y2_2.Text__4IGK_g(
                "+",
                null,
                c1.w_2.c,
                a.a_2.u(17),
                null,
                I1.l_2.T,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                200070,
                0,
                131026
            )
            // The two closes end the badge box and then the outer clickable avatar box, leaving
            // the header row open for the title column.
            composer.r(true)
            composer.r(true)
            val editScrollToTopModifier = p0.v0_2.a(
                Modifier.Companion
            )
            val editSizeChangeModifier = p0.x.columnMeasurePolicy(
                p0.k_2.c,
                V0.b_2.a0,
                composer, 0
            )
            val editMovableContentHash =
                J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            val editMovableContentContext = composer.n()
            val finalEditModifier = V0.a_2.d(
                composer, editScrollToTopModifier
            )
            val editFinalFactory = u1.j.b
            composer.b0()
            if (composer.O) {
                composer.m(editFinalFactory)
            } else {
                composer.k0()
            }
            J0.e_2.D(
                composer,
                editSizeChangeModifier, u1.j.f
            )
            J0.e_2.D(
                composer,
                editMovableContentContext, u1.j.e
            )
            val editFinalFn = u1.j.g
            if (composer.O || composer.N() != editMovableContentHash) {
                ComposeNodeHelper.setCompositeKeyHash(
                    editMovableContentHash, composer,
                    editMovableContentHash, editFinalFn
                )
            }
            J0.e_2.D(composer, finalEditModifier, u1.j.d)
            G0.Y2_2.Text__4IGK_g(
                z1.g_2.stringResource(
                    2131886765, composer, 0
                ),
                null,
                hintColor,
                a.a_2.u(18),
                null,
                I1.l_2.S,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                199680,
                0,
                131026
            )
            G0.Y2_2.Text__4IGK_g(
                z1.g_2.stringResource(
                    2131886766, composer, 0
                ),
                null,
                secondaryTextColor,
                a.a_2.u(14),
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                3072,
                0,
                131058
            )
            // Closes the title column and then the header row, returning to the main form column.
            composer.r(true)
            composer.r(true)
            SectionLabel(
                z1.g_2.stringResource(
                    2131886760, composer, 0
                ),
                null,
                composer, 0, 2
            )
            val usernameAvailabilityState = usernameAvailability
            AuthCard(
                null,
                R0.c_2.b(
                    composer, 181010062,
                    UsernameFieldContent(
                        displayName = displayNameState,
                        username = usernameState,
                        usernameAvailability = usernameAvailabilityState
                    )
                ), composer,
                48, 1
            )
            p0.y0_2.Spacer(
                androidx.compose.foundation.layout.c_2.e(
                    Modifier.Companion, 16f
                ),
                composer,
                6
            )
            SectionLabel(
                z1.g_2.stringResource(
                    2131886761, composer, 0
                ),
                null,
                composer, 0, 2
            )
            AuthCard(
                null,
                R0.c_2.b(
                    composer, -368466555,
                    PasswordFieldContent(
                        passwordState = passwordState,
                        confirmPasswordState = confirmPasswordState
                    )
                ), composer,
                48, 1
            )
            p0.y0_2.Spacer(
                androidx.compose.foundation.layout.c_2.e(
                    Modifier.Companion, 16f
                ),
                composer,
                6
            )
            SectionLabel(
                z1.g_2.stringResource(
                    2131886759, composer, 0
                ),
                null,
                composer, 0, 2
            )
            AuthCard(
                null,
                R0.c_2.b(
                    composer, -2084065146,
                    EmailFieldContent(emailState = emailState, context = appContext)
                ), composer,
                48, 1
            )
            p0.y0_2.Spacer(
                androidx.compose.foundation.layout.c_2.e(
                    Modifier.Companion, 20f
                ),
                composer,
                6
            )
            // The displayed error comes from a local message first and falls back to the auth
            // state error; when both are null no error text is shown.
            val contentColorValue = authStateFlow
            // A local error message wins over the one from the auth state
            val displayedError = errorMessageState.value ?: (contentColorValue.value as? AuthState.Error)?.message
            composer.Y(637113293)
            if (displayedError != null) {
                G0.Y2_2.Text__4IGK_g(
                    displayedError, androidx.compose.foundation.layout.a_2.n(
                        Modifier.Companion, 0.0f, 0.0f, 0.0f, 16f, 7
                    ),
                    G0.r0_2.a.getColorScheme(
                        composer, 0
                    ).w,
                    a.a_2.u(13),
                    null, null,
                    null,
                    0L,
                    null, null,
                    0L, 0, false, 0,
                    0, null, null,
                    composer, 3120,
                    0, 131056
                )
            }
            composer.r(false)
            val joinButtonText = z1.g_2.stringResource(
                2131886138, composer, 0
            )
            // This flag is true while a request is in progress and is passed to the button next to
            // the validity check.
            val buttonEnabled = contentColorValue.value is AuthState.Loading
            // The form is valid only when the username is not blank, the password has at least 6
            // characters and matches its confirmation, the username is neither taken nor invalid,
            // and no request is running. A 5 character password keeps the button disabled.
            val isFormValid = usernameState.value.isNotBlank()
                    && passwordState.value.length >= 6
                    && passwordState.value == confirmPasswordState.value
                    && usernameAvailability.value != UsernameAvailabilityState.Taken
                    && usernameAvailability.value != UsernameAvailabilityState.Invalid
                    && contentColorValue.value !is AuthState.Loading
            composer.Y(637114077)
            // The submit action is rebuilt whenever the context, the availability state or the
            // view model changes, so the action never keeps an old instance. The other states are
            // MutableState holders that do not change.
            val responseBody = composer.i(appContext) or composer.g(
                usernameAvailability
            ) or composer.i(authViewModel)
            var callWrapper = composer.N()
            if (responseBody || callWrapper == J0.o_2.a) {
                callWrapper = RegisterSubmitAction(
                    appContext, authViewModel,
                    usernameState,
                    usernameAvailability,
                    passwordState,
                    confirmPasswordState,
                    errorMessageState,
                    displayNameState,
                    emailState,
                    pendingAvatarState
                )
                composer.h0(callWrapper)
            }
            composer.r(false)
            PrimaryButton(
                joinButtonText, buttonEnabled,
                isFormValid,
                false, callWrapper as () -> Unit,
                null,
                composer, 0, 40
            )
            val privacyLinkIntro = z1.g_2.stringResource(
                2131886758, composer, 0
            )
            val privacyLinkTerms = z1.g_2.stringResource(
                2131886757, composer, 0
            )
            composer.Y(637115723)
            // The annotated text is rebuilt only when either string or the link colour changes;
            // resource strings follow the locale, so a language switch rebuilds it.
            val annotatedValue =
                composer.g(privacyLinkIntro) or composer.g(
                    privacyLinkTerms
                ) or composer.f(
                    primaryColor
                )
            var annotatedString = composer.N()
            if (annotatedValue || annotatedString == J0.o_2.a) {
                // Intro text, then the underlined terms text inside a "URL" annotation
                val annotatedStringBuilder = D1.c_2()
                annotatedStringBuilder.c(privacyLinkIntro)
                annotatedStringBuilder.c(" ")
                // A "URL" annotation is pushed before the terms text so the link region covers
                // exactly that text.
                annotatedStringBuilder.f(
                    "URL",
                    "https://app.example/privacy"
                )
                val linkColorSpan =
                    D1.C_2(
                        primaryColor,
                        0L,
                        null,
                        null,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        O1.h_2.c,
                        null,
                        61438
                    )
                // The colour span starts at the current text length, which is the first character
                // of the terms text appended below.
                val privacyLinkColor = annotatedStringBuilder.O.length
                val privacyLinkAnnotation =
                    D1.b_2(
                        linkColorSpan,
                        privacyLinkColor,
                        0,
                        null,
                        12
                    )
                annotatedStringBuilder.S.add(
                    privacyLinkAnnotation
                )
                annotatedStringBuilder.P.add(
                    privacyLinkAnnotation
                )
                // The index of the style just pushed is stored so the finally block pops that same
                // entry even if appending the terms text throws.
                val privacyPopExpression =
                    annotatedStringBuilder.S.size - 1
                try {
                    annotatedStringBuilder.c(privacyLinkTerms)
                } finally {
                    annotatedStringBuilder.e(privacyPopExpression)
                }
                // Closes the "URL" annotation that was opened above, after the terms text and its
                // style.
                annotatedStringBuilder.d()
                annotatedString = annotatedStringBuilder.g()
                composer.h0(annotatedString)
            }
            val annotationString =
                annotatedString as D1.f_2
            val clickedLink = ComposeNodeHelper.endAndStartReplaceGroup(composer, false, 637116287)
            var onLinkClick = clickedLink
            if (clickedLink == J0.o_2.a) {
                // This state is created once and shared by the link effect and the click handler,
                // so both see the same value.
                onLinkClick = J0.X0_2.d(null, J0.d0_2.T)
                composer.h0(onLinkClick)
            }
            onLinkClick as MutableState<Any?>
            composer.r(false)
            val hintTextStyle = D1.M_2(
                secondaryTextColor,
                a.a_2.u(12),
                null,
                0L,
                3,
                a.a_2.u(18),
                null,
                16613372
            )
            val privacyLinkModifier = androidx.compose.foundation.layout.a_2.n(
                Modifier.Companion, 0.0f, 14f,
                0.0f,
                0.0f,
                13
            )
            val privacyLinkWeightModifier = androidx.compose.foundation.layout.c_2.c(
                privacyLinkModifier,
                1.0f
            )
            composer.Y(637116838)
            // The link effect depends on the annotated text and the context and is rebuilt when
            // either changes.
            val composableEffectValue =
                composer.g(annotationString) or composer.i(
                    appContext
                )
            var composableEffectFn = composer.N()
            if (composableEffectValue || composableEffectFn == J0.o_2.a) {
                composableEffectFn = PrivacyLinkEffect(annotationString, onLinkClick, appContext, null)
                composer.h0(composableEffectFn)
            }
            composer.r(false)
            val privacyLinkClickable = o1.w_2.a(
                privacyLinkWeightModifier, annotationString,
                composableEffectFn as Function2<Any?, Any?, Any?>
            )
            composer.Y(637118266)
            var clickHandled = composer.N()
            // The click handler is remembered without keys because the only state it uses is the
            // one remembered just above.
            if (clickHandled == J0.o_2.a) {
                clickHandled = ClickHandler(onLinkClick, 19)
                composer.h0(clickHandled)
            }
            composer.r(false)
            G0.Y2_2.Text_IbK3jfQ(
                annotationString, privacyLinkClickable,
                0L, 0L, null, null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                clickHandled as (Any?) -> Unit, hintTextStyle,
                composer, 0,
                1572864, 65532
            )
            val termsLinkSpacing = androidx.compose.foundation.layout.a_2.n(
                Modifier.Companion, 0.0f, 16f,
                0.0f,
                0.0f,
                13
            )
            // The terms row is centred on its own, independent of the start alignment of the
            // column.
            val termsLinkCentred = termsLinkSpacing.then(
                HorizontalAlignElement(V0.b_2.b0)
            )
            val termsLinkRow = p0.t0_2.rowMeasurePolicy(
                p0.k_2.a,
                V0.b_2.Y,
                composer,
                48
            )
            val termsLinkRowHash =
                J0.l_2.getCurrentCompositeKeyHash(composer, 0)
            val termsLinkRowContext = composer.n()
            val termsLinkRowModifier = V0.a_2.d(
                composer, termsLinkCentred
            )
            val termsLinkRowFactory = u1.j.b
            composer.b0()
            if (composer.O) {
                composer.m(termsLinkRowFactory)
            } else {
                composer.k0()
            }
            J0.e_2.D(
                composer,
                termsLinkRow, u1.j.f
            )
            J0.e_2.D(
                composer,
                termsLinkRowContext, u1.j.e
            )
            val termsLinkRowNodeFn = u1.j.g
            if (composer.O || composer.N() != termsLinkRowHash) {
                ComposeNodeHelper.setCompositeKeyHash(
                    termsLinkRowHash, composer,
                    termsLinkRowHash, termsLinkRowNodeFn
                )
            }
            J0.e_2.D(
                composer,
                termsLinkRowModifier, u1.j.d
            )
            G0.Y2_2.Text__4IGK_g(
                z1.g_2.stringResource(
                    2131886752, composer, 0
                ),
                null,
                secondaryTextColor,
                a.a_2.u(14),
                null, null,
                null,
                0L,
                null, null,
                0L, 0, false, 0,
                0, null, null,
                composer, 3072,
                0, 131058
            )
            p0.y0_2.Spacer(
                androidx.compose.foundation.layout.c_2.n(
                    Modifier.Companion, 4f
                ),
                composer,
                6
            )
            val termsLinkText = z1.g_2.stringResource(
                2131886139, composer, 0
            )
            val termsLinkColor = a.a_2.u(14)
            val termsLinkStyle = I1.l_2.R
            G0.Y2_2.Text__4IGK_g(
                termsLinkText, com.google.crypto.tink.shaded.protobuf.o0_2.D(
                    Modifier.Companion, onPrivacyClick, null, null, 0.0f, 126
                ),
                primaryColor, termsLinkColor, null,
                termsLinkStyle,
                null, 0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                null,
                composer,
                199680,
                0,
                131024
            )
            // The two closes end the terms row and then the main form column that was opened at
            // the top.
            composer.r(true)
            composer.r(true)
        }
    }
}
