/*
 * Koin singletons for chat: DefaultChatService as ChatServiceInterface and ChatServiceImpl as
 * ChatService, each built with one dependency that Koin resolves by inferred type.
 */
package bike.x.domain.di

import bike.x.domain.service.DefaultChatService
import bike.x.shared.service.ChatService
import bike.x.shared.service.ChatServiceImpl
import bike.x.shared.service.ChatServiceInterface
import org.koin.dsl.module

object ChatModule {
    val module = module {
        single<ChatServiceInterface> {
            DefaultChatService(get())
        }

        single<ChatService> {
            ChatServiceImpl(get())
        }
    }
}
